/*
 * Turns a list of input descriptions into input components, choosing both the component class and
 * its handler class from the same type string. buildComponents walks the beans in order and
 * creates a component with the bean's position. It then sets the picker, resource folder, optional
 * extras, bean, fragment, handler and callback before adding the component to the result. create
 * and createHandler are two parallel switches, so a type added to one needs its matching case in
 * the other. The result can be shorter than the input when a type is unknown, but each component
 * keeps its bean's original index.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bi.baseapi.media.IMediaPicker;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.component.ComponentCallback;
import com.yy.bi.videoeditor.component.ConvertTask;
import com.yy.bi.videoeditor.component.DropdownComponent;
import com.yy.bi.videoeditor.component.DropdownCopyTask;
import com.yy.bi.videoeditor.component.InputCameraComponent;
import com.yy.bi.videoeditor.component.InputCameraHandler;
import com.yy.bi.videoeditor.component.InputComponent;
import com.yy.bi.videoeditor.component.InputHandler;
import com.yy.bi.videoeditor.component.InputImageComponent;
import com.yy.bi.videoeditor.component.InputImageHandler;
import com.yy.bi.videoeditor.component.InputMultiImageComponent;
import com.yy.bi.videoeditor.component.InputMultiImageHandler;
import com.yy.bi.videoeditor.component.InputMultiVideoComponent;
import com.yy.bi.videoeditor.component.InputMultiVideoHandler;
import com.yy.bi.videoeditor.component.InputMusicComponent;
import com.yy.bi.videoeditor.component.InputMusicHandler;
import com.yy.bi.videoeditor.component.InputSmartVideoComponent;
import com.yy.bi.videoeditor.component.InputSmartVideoHandler;
import com.yy.bi.videoeditor.component.InputStringComponent;
import com.yy.bi.videoeditor.component.InputStringHandler;
import com.yy.bi.videoeditor.component.InputTtsHandler;
import com.yy.bi.videoeditor.component.ReplaceCameraComponent;
import com.yy.bi.videoeditor.component.VideoFileTask;
import com.yy.bi.videoeditor.component.VideoInputComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.athena.klog.api.KLog;

/**
 * Builds the input form of a material: one input component per InputBean (by its type), each
 * wired to the fragment, the media picker, the resource folder and the chain of handlers that
 * writes the user's input into the material's resources.
 */
public class InputComponentBuilder {
    private static final String TAG = "InputComponentBuilder";

    private final Fragment fragment;
    private final Context context;

    /**
     * Both are kept for everything built later: context goes to every component and handler
     * constructor, and fragment to every component.
     */
    public InputComponentBuilder(Fragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * Inputs of a type that has no component are skipped.
     */
    public List<InputComponent> buildComponents(List<InputBean> inputBeans, ViewGroup container, IMediaPicker mediaPicker,
                                  String resDir, ComponentCallback callback, Map<String, Object> extras) {
        // Filled in input order; only beans whose type create recognises are added.
        List<InputComponent> components = new ArrayList<>();
        for (int i = 0; i < inputBeans.size(); i++) {
            InputBean bean = inputBeans.get(i);
            // i is the bean's position in inputBeans, not in the result list, so skipped beans
            // still count. For types image, unknown, music the two components get indexes 0 and 2.
            InputComponent component = create(bean.type, container, i);
            // A null or unrecognised type gives null here; the bean is logged and gets no
            // component.
            if (component == null) {
                KLog.e(TAG, "No input component for type " + bean.type);
                continue;
            }
            // The picker, folder, callback and fragment are the same for every component in the
            // list; only the bean, index and handler differ.
            component.setMediaPicker(mediaPicker);
            component.setResDir(resDir);
            // Extras are optional; when they are null, setExtras2 is simply not called.
            if (extras != null) {
                component.setExtras2(extras);
            }
            component.setInputBean(bean);
            // after the bean: a component's setFragment reads it (ReplaceCameraComponent's title)
            component.setFragment(fragment);
            // The handler is chosen from the same type as the component. type is non-null here,
            // because create returns null for a null type and such beans never reach this line.
            component.setHandler(createHandler(bean.type, resDir));
            component.setCallback(callback);
            components.add(component);
        }
        return components;
    }

    private InputComponent create(String type, ViewGroup container, int index) {
        // Switching on a null String throws NullPointerException, so a null type is replaced
        // before the switch.
        switch (type == null ? "" : type) {
            // Three image types share one component; createHandler also gives them one shared
            // handler.
            case InputBean.TYPE_IMAGE:
            case InputBean.TYPE_SEGMENT_IMAGE:
            case InputBean.TYPE_HEAD_SEGMENT_IMAGE:
                return new InputImageComponent(context, container, index);
            case InputBean.TYPE_VIDEO:
                return new VideoInputComponent(context, container, index);
            case InputBean.TYPE_MUSIC:
                return new InputMusicComponent(context, container, index);
            case InputBean.TYPE_MULTI_IMAGE:
                return new InputMultiImageComponent(context, container, index);
            case InputBean.TYPE_MULTI_VIDEO:
                return new InputMultiVideoComponent(context, container, index);
            case InputBean.TYPE_STRING:
            case InputBean.TYPE_LYRIC_STRING:
                return new InputStringComponent(context, container, index);
            case InputBean.TYPE_SMART_VIDEO:
                return new InputSmartVideoComponent(context, container, index);
            case InputBean.TYPE_CAMERA:
                return new InputCameraComponent(context, container, index);
            case InputBean.TYPE_OPEN_CAMERA:
                return new ReplaceCameraComponent(context, container, index);
            case InputBean.TYPE_EFFECT:
            case InputBean.TYPE_RESOURCE:
                // a choice out of the bean's dropdown list
                return new DropdownComponent(context, container, index);
            // Unknown types return null, which buildComponents treats as "skip this bean".
            default:
                return null;
        }
    }

    private InputHandler createHandler(String type, String resDir) {
        // Mirrors create case for case, giving each type a handler built with the context and
        // resDir.
        switch (type) {
            case InputBean.TYPE_IMAGE:
            case InputBean.TYPE_SEGMENT_IMAGE:
            case InputBean.TYPE_HEAD_SEGMENT_IMAGE:
                return new InputImageHandler(context, resDir);
            case InputBean.TYPE_VIDEO:
                return new VideoFileTask(context, resDir);
            case InputBean.TYPE_MUSIC:
                return new InputMusicHandler(context, resDir);
            case InputBean.TYPE_MULTI_IMAGE:
                return new InputMultiImageHandler(context, resDir);
            case InputBean.TYPE_MULTI_VIDEO:
                return new InputMultiVideoHandler(context, resDir);
            case InputBean.TYPE_STRING:
            case InputBean.TYPE_LYRIC_STRING:
                // the text is written into the resource first, then spoken if the input asks for it
                InputStringHandler handler = new InputStringHandler(context, resDir);
                // Only the string handler is returned; the TTS handler is attached behind it with
                // linkNext instead of being returned separately.
                handler.linkNext(new InputTtsHandler(context, resDir));
                return handler;
            case InputBean.TYPE_SMART_VIDEO:
                return new InputSmartVideoHandler(context, resDir);
            case InputBean.TYPE_CAMERA:
                return new InputCameraHandler(context, resDir);
            case InputBean.TYPE_OPEN_CAMERA:
                // Replace-camera inputs get a ConvertTask, not InputCameraHandler, although both
                // are camera types.
                return new ConvertTask(context, resDir);
            case InputBean.TYPE_EFFECT:
            case InputBean.TYPE_RESOURCE:
                return new DropdownCopyTask(context, resDir);
            default:
                // Not reached for beans from buildComponents, since create already returned null
                // for the same type.
                return null;
        }
    }
}
