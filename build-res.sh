#!/usr/bin/env bash
# Run by exec-maven-plugin (generate-sources): build-res.sh <basedir> <build-dir>
# 1. Unzips each AAR copied to <build-dir>/aars: classes.jar + libs/*.jar go into <build-dir>/classes.
# 2. Pins the view ids to the numbers com/solrino/recorder/ids/R$id.java gives (public.xml).
# 3. One aapt run writes R.java for the app, the packages the code reads R from and every library
#    package to <build-dir>/generated-sources/r, and the resource apk <build-dir>/resources.ap_.
set -euo pipefail
base=$1 out=$2
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$fw" ] || { echo "apt-get install aapt android-framework-res" >&2; exit 1; }

ids="$out/res-ids/values" && mkdir -p "$ids"
{ echo '<resources>'
  sed -n 's/.*int \([A-Za-z0-9_]*\) = \([0-9]*\);.*/\1 \2/p' "$base/src/main/java/com/solrino/recorder/ids/R\$id.java" |
    while read -r n v; do printf '<item type="id" name="%s"/><public type="id" name="%s" id="0x%x"/>\n' "$n" "$n" "$v"; done
  echo '</resources>'; } > "$ids/public.xml"

res=(-S "$base/src/main/res" -S "$out/res-ids") pkgs=(com.solrino.recorder com.android.mvvm app.picker)
mkdir -p "$out/classes" "$out/generated-sources/r"
for aar in "$out"/aars/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"
  unzip -qo "$aar" AndroidManifest.xml classes.jar 'libs/*' 'res/*' -d "$d" 2>/dev/null || [ $? -eq 11 ]
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out/classes"
  done
  [ -d "$d/res" ] || continue
  # aapt2-only syntax that Debian's aapt (v1) rejects:
  #   <id name="x"/> -> <item type="id" name="x"/>;  drop format= on android: attrs (no redefinition)
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
  #   forward references to ids declared later in the same layout: "@id/x" -> "@+id/x"
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
python3 "$base/jetify.py" "$out/classes/com/scwang"

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
  -I "$fw" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
  -J "$out/generated-sources/r" \
  -F "$out/resources.ap_"
