/*
 * A chain step that writes a string entry's text into the template's JSON resource. It reads the
 * component's value and wraps it for multiline beans. When the bean lists keys, it loads the JSON
 * file at the bean's path under the resource directory, replaces placeholders along those keys and
 * writes the file back. Read or replacement errors are reported through onError and stop the
 * chain; otherwise the component is passed on.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.bi.utils.TextWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.util.FileUtils;
import com.yy.bi.videoeditor.util.JsonReplacer;

import java.util.List;

import tv.athena.klog.api.KLog;

public class InputStringHandler extends InputHandler<InputStringComponent> {
    private Context appContext;
    private String resDir;

    public InputStringHandler(Context context, String resDir) {
        this.appContext = context.getApplicationContext();
        this.resDir = resDir;
    }

    @Override
    void process(@NonNull InputStringComponent component, ComponentCallback callback) {
        InputBean item = component.getInputBean();
        String inputText = component.getValue();
        String resPath = VideoEditOptions.getResAbsolutePath(resDir, item.path);

        // A missing value is not an error: this step is skipped and the chain continues.
        if (inputText == null) {
            KLog.e("VideoEditorAPI", "InputStringHandler 用户没输入内容");
            passOn(component, callback);
            return;
        }

        // Same wrap rule as InputStringComponent.wrapText, e.g. a limit of 10 wraps a 25-character
        // text.
        if (1 == item.multiline && item.auto_wrap_length > 0 && inputText.length() > item.auto_wrap_length) {
            inputText = TextWrapper.Companion.wrapText(inputText, item.auto_wrap_length);
        }


        if (null != item.keys && item.keys.size() > 0) {
            String data = FileUtils.readString(resPath);
            if (data == null) {
                callback.onError(component, new VideoEditException(
                        String.format(appContext.getString(R.string.video_ex_read_file_error), resPath),
                        "InputStringHandler Can not read file." + resPath));
                return;
            }

            try {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                // The key list becomes a Gson JsonArray by serialising it and then parsing it
                // back.
                JsonArray keyTree = parser.parse(gson.toJson(item.keys, List.class)).getAsJsonArray();

                JsonElement root = parser.parse(data);
                // Edits root in place; the same tree is then serialised over the source file.
                JsonReplacer.replacePlaceholders(inputText, root, keyTree);

                FileUtils.writeString(resPath, gson.toJson(root));
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_replace_word_fail), e));
                return;
            }
        }

        passOn(component, callback);
    }
}
