// Stand-in for SmartMediaPicker's media type setting (me.bzcoder.mediapicker.config.MediaPickerEnum, JitPack only).
package cd;

public enum MediaSelectMode {
    PHOTO_PICKER, CAMERA, BOTH
}
