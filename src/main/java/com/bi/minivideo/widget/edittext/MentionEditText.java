package com.bi.minivideo.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text field of a video's description, in which users are mentioned with "@"; the mentions of a
 * saved description are kept as a JSON list of {@link Mention} (EditPrivate.descAtModelJson).
 */
public class MentionEditText extends AppCompatEditText {

    public MentionEditText(Context context) {
        super(context);
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** One mentioned user: who, and where the "@name" stands in the text. */
    public static class Mention {
        public long uid;
        public String name;
        public int start;
        public int end;
    }
}
