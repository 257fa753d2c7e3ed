/*
 * Record for one message: title, contents, answer, an int date and an id. Two more fields,
 * msg_read and msg_from, can be changed after construction through their setters, while the rest
 * stay fixed. The constructor rejects null for its four String arguments. MsgListData holds lists
 * of these objects.
 */
package com.android.model.msg;

import kotlin.jvm.internal.Intrinsics;

public final class Message {
    private final String msg_answer;

    private final String msg_contents;

    private final int msg_date;

    /**
     * Not final, so setMsg_from can overwrite it; no int value is checked.
     */
    private int msg_from;

    private final String msg_id;

    /**
     * Not final; setMsg_read changes it in place, so any list holding this same object sees the
     * new value.
     */
    private boolean msg_read;

    private final String msg_title;

    /**
     * The parameters run title, contents, answer, date, id, read, from, which differs from the
     * field order; positional callers must follow this signature.
     */
    public Message(String msg_title, String msg_contents, String msg_answer, int msg_date, String msg_id, boolean msg_read, int msg_from) {
        Intrinsics.checkNotNullParameter(msg_title, "msg_title");
        Intrinsics.checkNotNullParameter(msg_contents, "msg_contents");
        Intrinsics.checkNotNullParameter(msg_answer, "msg_answer");
        Intrinsics.checkNotNullParameter(msg_id, "msg_id");
        this.msg_title = msg_title;
        this.msg_contents = msg_contents;
        this.msg_answer = msg_answer;
        this.msg_date = msg_date;
        this.msg_id = msg_id;
        this.msg_read = msg_read;
        this.msg_from = msg_from;
    }

    public final String getMsg_answer() {
        return this.msg_answer;
    }

    public final String getMsg_contents() {
        return this.msg_contents;
    }

    public final int getMsg_date() {
        return this.msg_date;
    }

    public final int getMsg_from() {
        return this.msg_from;
    }

    public final String getMsg_id() {
        return this.msg_id;
    }

    public final boolean getMsg_read() {
        return this.msg_read;
    }

    public final String getMsg_title() {
        return this.msg_title;
    }

    public final void setMsg_from(int msg_from) {
        this.msg_from = msg_from;
    }

    public final void setMsg_read(boolean msg_read) {
        this.msg_read = msg_read;
    }
}
