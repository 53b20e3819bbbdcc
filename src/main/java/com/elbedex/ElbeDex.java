package com.elbedex;

import android.content.res.AssetManager;
import android.util.Log;

import java.util.HashMap;

public class ElbeDex {

    // 错误码
    public static final int OF_Result_Success = 0;  // 成功
    public static final int OF_Result_Failed = 1;  // 失败
    public static final int OF_Result_NotInit = 2;  // 未初始化
    public static final int OF_Result_InvalidInput = 3;  // 无效输入
    public static final int OF_Result_InvalidFrameHandler = 4;  // 在OF_ApplyFrame中，无效的OF_FrameHandler
    public static final int OF_Result_InvalidFilter = 5;  // 没找到对应filter
    public static final int OF_Result_InvalidEffect = 6;  // 没找到对应effect
    public static final int OF_Result_AnimationStoped = 7;  // 动画已播放完成，停留在最后一帧
    public static final int OF_Result_OpenEffectFileError = 8;  // effect文件格式不正确
    public static final int OF_Result_InvalidEffectVersion = 9;  // effect版本号不正确
    public static final int OF_Result_InvalidFilterType = 10;  // filter type不正确
    public static final int OF_Result_InvalidSceneType = 11;  // scene type不正确
    public static final int OF_Result_ParseDataError = 12;  // 解析配置数据错误
    public static final int OF_Result_ResNotExist = 13;  // 所用的资源不存在

    public static final int OF_INVALID_HANDLE = 0;

    /**
     * Only covers the values 0 through 5; the palm gestures (21, 22, 31 to 33) lie above this
     * bound.
     */
    public static final int Gesture_TYPE_MAX = 6;
    public static final int Gesture_Unknow = 0;		// 未知手势
    public static final int Gesture_V = 1;			// 胜利手势
    public static final int Gesture_ThumbUp = 2;	// 点赞手势
    public static final int Gesture_OneHandHeart = 3;	// 单手比心
    public static final int Gesture_Lift = 4;	// 托举手势
    public static final int Gesture_TwoHandHeart = 5;	// 双手比心
    public static final int Gesture_Palm = 21;	// 手掌
    public static final int Gesture_ZuoYi = 22;	// 作揖
    public static final int Gesture_PalmClose = 31;	// 手掌握拳
    public static final int Gesture_PalmOpen = 32;			// 手掌张开
    public static final int Gesture_PalmTogether = 33;		// 手掌合十

    public static final int OF_RequiredFrameData_None  = 0;  // 无数据
    public static final int OF_RequiredFrameData_FaceLandmarker  = 1;  // 端上人脸，84点
    public static final int OF_RequiredFrameData_HeadPoseEstimate  = 2;  // 端上人脸，头部姿态
    public static final int OF_RequiredFrameData_FaceAction  = 4;          // 人脸表情识别
    public static final int OF_RequiredFrameData_Gesture  = 8;             // 手势
    public static final int OF_RequiredFrameData_Body  = 16;               // 骨骼 25 点
    public static final int OF_RequiredFrameData_BackgroundSegment  = 32;  // 背景分割
    public static final int OF_RequiredFrameData_ArCamera  = 64;         // 旧的AR，端上人脸、骨骼回传
    public static final int OF_RequiredFrameData_AudioBeat  = 128;       // 音频节拍
    /**
     * Flags are listed out of numeric order (1024 sits before 256 and 512), but each is a distinct
     * single bit so they can be OR-ed into one mask.
     */
    public static final int OF_RequiredFrameData_MicVolume  = 1024;        // 麦克风音量
    public static final int OF_RequiredFrameData_Avatar  = 256;            // 虚拟人
    public static final int OF_RequiredFrameData_Body3D  = 512;            // 骨骼 3D 点
    public static final int OF_RequiredFrameData_BodyContour  = 2048;      // 人体轮廓
    public static final int OF_RequiredFrameData_HairSegment  = 4096;      // 头发发色
    /**
     * Every bit is set, so as a Java int this equals -1; OR-ing the flags above can never produce
     * it unless all 32 bits are requested.
     */
    public static final int OF_RequiredFrameData_All  = 0xFFFFFFFF;

    // 图像格式
    public static final int OF_PixelFormat_YUV420F  = 0;	// YYYYYYYY UU VV    =>YUV420P
    public static final int OF_PixelFormat_YUV420V  = 1;	// YYYYYYYY UVUV     =>YUV420SP
    public static final int OF_PixelFormat_RGB24    = 2;
    public static final int OF_PixelFormat_RGB32    = 3;
    public static final int OF_PixelFormat_BGR24    = 4;
    public static final int OF_PixelFormat_BGR32    = 5;
    public static final int OF_PixelFormat_GRAY     = 6;

    // 参数类型
    public static final int OF_ParamType_Float   = 0;  // OF_Paramf
    public static final int OF_ParamType_Int     = 1;  // OF_Parami
    public static final int OF_ParamType_Bool    = 2;  // OF_ParamBool
    public static final int OF_ParamType_Enum    = 3;  // OF_ParamEnum
    public static final int OF_ParamType_Color   = 4;  // OF_ParamColor
    public static final int OF_ParamType_Res     = 5;  // OF_ParamRes
    public static final int OF_ParamType_ResArr  = 6;
    public static final int OF_ParamType_String  = 7;  // OF_ParamString

    public static final int KParamBeautyIntensity  = 0;  // 美肤基本曲线强度
    public static final int KParamWhiteness       = 1;  // 美白
    public static final int KParamGaussSize       = 2;
    public static final int KParamRaduis          = 3;
    public static final int KParamStep            = 4;
    public static final int KParamEps             = 5;
    public static final int KParamStrength        = 6;

    public static final int OF_ParamFilterParticle_TranslateX  = 0;  // X轴位移，范围-2~2
    public static final int OF_ParamFilterParticle_TranslateY  = 1;  // Y轴位移，范围-2~2
    public static final int OF_ParamFilterParticle_TranslateZ  = 2;  // Z轴位移，范围-2~2
    public static final int OF_ParamFilterParticle_RotateX  = 3;      // 绕X轴旋转，范围0~360
    public static final int OF_ParamFilterParticle_RotateY  = 4;      // 绕Y轴旋转，范围0~360
    public static final int OF_ParamFilterParticle_RotateZ  = 5;      // 绕Z轴旋转，范围0~360
    public static final int OF_ParamFilterParticle_Scale  = 6;           // 缩放，范围0.1~2
    public static final int OF_ParamFilterParticle_ColorR  = 7;          // R通道，范围0.0~1.0
    public static final int OF_ParamFilterParticle_ColorG  = 8;          // G通道，范围0.0~1.0
    public static final int OF_ParamFilterParticle_ColorB  = 9;          // B通道，范围0.0~1.0
    public static final int OF_ParamFilterParticle_ColorA  = 10;          // 透明度，范围0.0~1.0

    public static final int OF_ParamFilterFaceLifting_ThinIntensity  = 0;  // 瘦脸
    public static final int OF_ParamFilterFaceLifting_SmallfaceIntensity  = 5;  // 收下颚，缩小下颚、圆润下颚
    public static final int OF_ParamFilterFaceLifting_BigEyeIntensity  = 8;  // 大眼
    public static final int OF_ParamFilterFaceLifting_MouthIntensity  = 15;
    public static final int OF_ParamFilterFaceLifting_NoseIntensity  = 12;  // 缩鼻头
    public static final int OF_ParamFilterFaceLifting_SquashedFaceIntensity  = 18;  // 缩脸短
    public static final int OF_ParamFilterFaceLifting_ChinLiftingIntensity  = 21;  // 下巴上抬
    public static final int OF_ParamFilterFaceLifting_ForeheadLiftingIntensity  = 24;  // 提升发际线
    public static final int OF_ParamFilterFaceLifting_LongNoseIntensity  = 27;  // 鼻子变长
    public static final int OF_ParamFilterFaceLifting_WideForeheadLiftingIntensity  = 30;  // 发际线上抬

    public static final int OF_ParamFilterFaceLiftingOpt_MeshCol  = 0;
    public static final int OF_ParamFilterFaceLiftingOpt_ThinIntensity  = 1;  // 瘦脸
    public static final int OF_ParamFilterFaceLiftingOpt_SmallfaceIntensity  = 6;  // 小脸
    public static final int OF_ParamFilterFaceLiftingOpt_SquashedFaceIntensity  = 9;  // 缩短脸
    public static final int OF_ParamFilterFaceLiftingOpt_ForeheadLiftingIntensity  = 12;  // 提升发际线
    public static final int OF_ParamFilterFaceLiftingOpt_WideForeheadLiftingIntensity = 15;  // 宽额头
    public static final int OF_ParamFilterFaceLiftingOpt_BigSmallEyeIntensity = 18;  // 大小眼
    public static final int OF_ParamFilterFaceLiftingOpt_EyeOffestIntensity  = 20;  // 眼睛位移
    public static final int OF_ParamFilterFaceLiftingOpt_EyesRotationIntensity  = 21;  // 眼睛旋转
    public static final int OF_ParamFilterFaceLiftingOpt_ThinNoseIntensity  = 23;  // 瘦鼻
    public static final int OF_ParamFilterFaceLiftingOpt_LongNoseIntensity  = 26;  // 长鼻
    public static final int OF_ParamFilterFaceLiftingOpt_ThinNoseBridgeIntensity  = 29;  // 瘦鼻梁
    public static final int OF_ParamFilterFaceLiftingOpt_ThinMouthIntensity  = 32;  // 缩嘴
    public static final int OF_ParamFilterFaceLiftingOpt_MovemouthIntensity  = 34;  // 嘴巴位移
    public static final int OF_ParamFilterFaceLiftingOpt_ChinLiftingIntensity  = 37;  // 瘦下颚

    public static final int OF_ParamFilterMTFaceLiftingOpt_MeshCol  = 0;
    public static final int OF_ParamFilterMTFaceLiftingOpt_ThinIntensity  = 1;
    public static final int OF_ParamFilterMTFaceLiftingOpt_SquashedFaceIntensity  = 4;  // 小脸长脸
    public static final int OF_ParamFilterMTFaceLiftingOpt_BigEyeIntensity  = 7;  // 大眼

    public static final int MirrorMode_NotSet     = 0;  // not set mirror mode
    public static final int MirrorMode_ForceMirror  = 1;  // set mirror mode to mirror
    public static final int MirrorMode_NotMirror    = 2;  // set mirror mode to not mirror

    // 设置旋转方向（正图）
    public static final int OF_ROTATE_TYPE_ROTATE_0      = 0; //	顺时针旋转0x0
    public static final int OF_ROTATE_TYPE_ROTATE_90     = 1; 	//顺时针旋转0x90
    public static final int OF_ROTATE_TYPE_ROTATE_180    = 2; //	顺时针旋转0x180
    public static final int OF_ROTATE_TYPE_ROTATE_270    = 3;

    public static final int OF_BlendMode_Normal      = 0;
    public static final int OF_BlendMode_Substract    = 1;
    public static final int OF_BlendMode_Multiply    = 2;
    public static final int OF_BlendMode_Overlay     = 3;
    public static final int OF_BlendMode_SoftLight    = 4;
    public static final int OF_BlendMode_HardLight    = 5;
    public static final int OF_BlendMode_LinearLight    = 6;
    public static final int OF_BlendMode_Screen    = 7;
    public static final int OF_BlendMode_ColorBurn    = 8;

    // OF_ARCamera
    public static final int	OF_ArCameraType_ARKit  	= 0;
    public static final int	OF_ArCameraType_ARCore 	= 1;
    public static final int	OF_ArCameraType_GYRO  	= 2;
    public static final int	OF_ArCameraType_IMU   	= 3;
    public static final int	OF_ArCameraType_SLAM    = 4;
    public static final int	OF_ArCameraType_Marker  = 5;
    public static final int	OF_ArCameraType_MarkerLess  = 6;

    public static final int	OF_ArCameraDataState_Invalid  	= 0;
    public static final int	OF_ArCameraDataState_Normal  	= 1;

    public static final int OF_ResType_Image         = 0x1;
    public static final int OF_ResType_3DMesh        = 0x2;
    public static final int OF_ResType_Particle      = 0x4;
    public static final int OF_ResType_SVGA          = 0x8;
    public static final int OF_ResType_TTF           = 0x10;
    public static final int OF_ResType_LuaScript     = 0x20;
    public static final int OF_ResType_Music         = 0x40;
    public static final int OF_ResType_3DLUT         = 0x80;
    public static final int OF_ResType_VS            = 0x100;
    public static final int OF_ResType_PS            = 0x200;
    public static final int OF_ResType_WebM          = 0x400;

    // 参数配置
    public static final int OF_ConfigKey_RenderType         = 0;  //  设置Android渲染类型(OpenGLES/Vulkan)
    public static final int OF_ConfigKey_GlobalResDir       = 1;  //  设置全局资源目录
    public static final int OF_ConfigKey_IsSaveJsonPretty   = 2;  //  保存Json配置样式是否美化
    public static final int OF_ConfigKey_IsMirror           = 3;  //  渲染结果是否镜像
    public static final int OF_ConfigKey_ScreenWidth        = 4;  //  设置屏幕宽度，用于RGB16F到RGB32F适配
    public static final int OF_ConfigKey_ScreenHeight       = 5;  //  设置屏幕高度，用于RGB16F到RGB32F适配
    public static final int OF_ConfigKey_ScreenOrientation  = 6;  //  设置屏幕方向，用于RGB16F到RGB32F适配
    public static final int OF_ConfigKey_IsSaveEffectLatestVersion  = 7;
    public static final int OF_ConfigKey_Animation2DPlaySpeed= 8;  //  AE贴纸相关的播放加速/减速
    public static final int OF_ConfigKey_DeviceLevel = 9;  //  设置设备性能，用于帧缓存复用
    /**
     * Info to Debug are single bits (1, 2, 4, 8); Verbose is -1, which has every bit set.
     */
    public static final int OF_LogLevel_Verbose = -1;   // 详细日志
    public static final int OF_LogLevel_Info = 1;      // 简要信息
    public static final int OF_LogLevel_Warn = 2;      // 警告信息
    public static final int OF_LogLevel_Error = 4;     // 错误信息
    public static final int OF_LogLevel_Debug = 8;     // 用于Debug的信息
    public static final int OF_DeviceLevel_0 = 0;
    public static final int OF_DeviceLevel_1 = 1;
    public static final int OF_DeviceLevel_2 = 2;

    // OF_AvatarConfig
    public static final int	OF_AvatarConfig_IsGenderMale = 0;
    public static final int	OF_AvatarConfig_IsTrackEyes = 1;
    public static final int	OF_AvatarConfig_IsSkipFrame = 2;

    // OF_AvatarMode
    public static final int	OF_AvatarMode_FaceBlendshape = 1;
    public static final int	OF_AvatarMode_FaceMesh = 2;

    private static final String TAG = "ElbeDex";

    private static OF_LogListener mLogListener;
    private static BasketBallGameListener mBasketBallGameListener;
    /**
     * Keyed by message id alone, not by context, so one id can hold only one listener across all
     * contexts.
     */
    private static HashMap<Integer, MessageCallbackListener> mMessageCallbackListeners = new HashMap<>();
    private static PoseMatchGameListener mPoseMatchGameListener;
    private static WolfFaceGameListener mWolfFaceGameListener;
    private static FaceGameListener mFaceGameListener;
    private static FoodGameListener mFoodGameListener;
    /**
     * A later put for the same game handle replaces the earlier listener.
     */
    private static HashMap<Integer, GameEventCallbackJsonListener> mGameEventCallbackJsonListeners = new HashMap<>();
    /**
     * Keys come from getArCameraCallbackKey, so one context and camera pair maps to one handler.
     */
    private static HashMap<String, ArCameraCallbackJsonHandler> mArCameraCallbackJsonHandlers = new HashMap<>();

    public static final String KFilterLookUpTable	= "LookUpTableFilter";
    public static final String KFilterCopy	= "CopyFilter";
    public static final String KFilter3DAR = "Ar3dfilter";
    public static final String KFilterBasicThinFace	= "BasicThinFaceFilter";
    public static final String KFilterFaceLifting = "FaceLiftingFilter";
    public static final String KFilterFaceLiftingOpt	= "FaceLiftingOptFilter";
    public static final String KFilterMTFaceLiftingOpt	= "MTFaceLiftingOptFilter";
    public static final String KFilterBeauty5	= "BeautyFilter5";

    static {
        // A missing library is only printed here, so the class still loads and the first native
        // call throws UnsatisfiedLinkError instead.
        try {
            System.loadLibrary("orangefilterjni");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public interface OF_LogListener {
        void logCallBackFunc(String msg);
        void logCallBackFunc2(String msg, int level);
    }

    /**
     * set log function callback
     * @param logListener callback listener
     * @return result<p>
     * error code:
     */
    public static native int setLogCallback(OF_LogListener logListener);

    public static native int setLogCallback2(OF_LogListener logListener);

    /**
     * set log level
     * @param level see OF_LogLevel_*
     * @return result<p>
     * error code:
     */
    public static native int setLogLevel(int level);

    /**
     * get log level
     * @return see OF_LogLevel_*<p>
     * error code:
     */
    public static native int getLogLevel();

    /**
     * create ElbeDex context handle
     * @return ElbeDex context handler<p>
     * error code: OF_INVALID_HANDLE
     */
    public static native int createContext();

    public static native int createContextExt(String param);

    /**
     * destroy ElbeDex context handle
     * @param contextHandler ElbeDex Context created by OF_CreateContext()<p>
     * error code:
     * OF_Result_NotInit
     */
    public static native int destroyContext(int contextHandler);

    /**
     * create FilterHandler by filter type
     * @param contextHandler ElbeDex Context created by OF_CreateContext().
     * @param filterType filter type.
     * @return filter handler<p>
     * error code: OF_INVALID_HANDLE
     */
    public static native int createFilter(int contextHandler, String filterType);

    /**
     * destroy filter handler
     * @param contextHandler ElbeDex context created by OF_CreateContext().
     * @param filterHandler filter handler
     * @return result <p>
     * error code:
     * OF_Result_NotInit<p>
     * OF_Result_InvalidInput
     */
    public static native int destroyFilter(int contextHandler, int filterHandler);

    /**
     * check filter's AllowSameInputOutput
     * @param contextHandler ElbeDex context created by OF_CreateContext().
     * @param filterHandler filter handler
     * @return true/false
     */
    public static native boolean isAllowSameInputOutput(int contextHandler, int filterHandler);

    /**
     * get filter type by filter handler
     * @param contextHandler ElbeDex context created by OF_CreateContext().
     * @param filterHandler filter handler
     * @return filter type<p>
     * error code:
     */
    public static native String getFilterType(int contextHandler, int filterHandler);

    /**
     * get filter subtype by filter handler
     * @param contextHandler ElbeDex context created by OF_CreateContext().
     * @param filterHandler filter handler
     * @return filter subtype<p>
     * error code:
     */
    public static native String getFilterSubType(int contextHandler, int filterHandler);

    /**
     * get filter parameter count by filter handler
     * @param contextHandler ElbeDex context created by OF_CreateContext().
     * @param filterHandler filter handler
     * @return parameter count<p>
     * error code:
     */
    public static native int getFilterParamCount(int contextHandler, int filterHandler);

    /**
     * get filter parameter Object
     * @param contextHandler ElbeDex context created by OF_CreateContext().
     * @param filterHandler filter handler
     * @param paramName parameter name
     * @return parameter object division by type<p>
     * error code:
     * null
     */
    public static native OF_Param getFilterParamData(int contextHandler, int filterHandler, String paramName);

    /**
     * set filter parameter Object
     * @param contextHandler ElbeDex context created by OF_CreateContext().
     * @param filterHandler filter handler
     * @param paramName parameter name
     * @param param parameter object division by type
     * @return result <p>
     * error code:
     * OF_Result_NotInit
     */
    public static native int setFilterParamData(int contextHandler, int filterHandler, String paramName, OF_Param param);

    /**
     * get Filter float parameter value by parameter index
     * @param contextHandler ElbeDex context created by OF_CreateContext().
     * @param filterHandler filter handler
     * @param paramIndex filter index
     * @return parameter value<p>
     * error code:
     */
    public static native float getFilterParamf(int contextHandler, int filterHandler, int paramIndex);

    /**
     * get Filter float parameter object by parameter index
     * @param contextHandler ElbeDex context created by OF_CreateContext().
     * @param filterHandler filter handler
     * @param paramIndex filter index
     * @param paramData parameter object division by type<p>
     * error code:
     * OF_Result_NotInit<p>
     * OF_Result_InvalidFilter<p>
     * OF_Result_InvalidSceneType
     */
    public static native int getFilterParamfData(int contextHandler, int filterHandler, int paramIndex, OF_Paramf paramData);

    /**
     * set Filter float parameter value by parameter index
     * @param contextHandler ElbeDex context created by OF_CreateContext().
     * @param filterHandler filter handler
     * @param paramIndex filter index
     * @param value parameter value
     * @return parameter value<p>
     * error code:
     */
    public static native float setFilterParamf(int contextHandler, int filterHandler, int paramIndex, float value);

    /**
     * get filter default float parameter value by parameter index
     * @param contextHandler ElbeDex context created by OF_CreateContext().
     * @param filterHandler filter handler
     * @param paramIndex filter index
     * @return default value<p>
     * error code:
     */
    public static native float getFilterDefaultParamf(int contextHandler, int filterHandler, int paramIndex);

    /**
     * get filter parameter source count by filter handler
     * @param contextHandler ElbeDex context created by OF_CreateContext().
     * @param filterHandler filter handler
     * @return filter parameter source count
     * <p>
     * error code:
     */
    public static native int getRequiredInputCount(int contextHandler, int filterHandler);

    /**
     * get filter parameter target count by filter handler
     * @param contextHandler ElbeDex context created by OF_CreateContext().
     * @param filterHandler filter handler
     * @return filter parameter target count<p>
     * error code:
     */
    public static native int getRequiredOutputCount(int contextHandler, int filterHandler);
    //OF_FrameHandler

    /**
     * copy data to OF_FrameHandler
     * @param contextHandler ElbeDex context created by OF_CreateContext().
     * @param handles handles need update
     * @param width width
     * @param height height
     * @param frameData frame data
     * @return error code<p> OF_Result_NotInit
     * error code:
     */
    public static native int updateFrameData(int contextHandler, int[] handles, int width, int height, OF_FrameData frameData);

    /**
     * prepare OF_FrameHandler data copy to frameData
     * @param contextHandler ElbeDex context created by OF_CreateContext().
     * @param handle OF_FilterHandler
     * @param faceID face id
     * @param frameData frame data
     * @return error code:
     * error code:
     * OF_Result_NotInit<p>
     * OF_Result_Failed
     */
    public static native int prepareFrameData(int contextHandler, int handle, int faceID, OF_FrameData frameData);

    /**
     * apply filter to texture
     * @param contextHandler ElbeDex context created by OF_CreateContext().
     * @param filterHandler filter handler
     * @param inputTexture input data
     * @param outputTexture output data
     * @param rotateType face ratate for texture flip rotate
     * @param mirrorMode mirror mode for final image
     * @param faceID face id
     * @param frameData frame data
     * @return error code:
     * error code:
     * OF_Result_NotInit<p>
     * OF_Result_Failed
     */
    public static native int applyFilter(int contextHandler, int filterHandler,
                                         int inputTexture, int outputTexture,
                                         int width, int height, int format, int rotateType,
                                         int mirrorMode, int faceID, OF_FrameData frameData);

    /**
     * apply filter to texture
     * @param contextHandler ElbeDex context created by OF_CreateContext().
     * @param frameHandle frame handle
     * @param pInput input ElbeDex Texture
     * @param pOutput  output ElbeDex Texture
     * @return error code:
     * error code:
     * OF_Result_NotInit<p>
     * OF_Result_Failed
     */
    public static native int applyFrame(int contextHandler, int frameHandle,
            OF_Texture[] pInput, OF_Texture[] pOutput);

    /**
     * apply filter to texture with transition
     * @param pContext ElbeDex Context created by OF_CreateElbeDexContext().
     * @param orgHandle source handle
     * @param dstHandle target handle
     * @param transitFrameCount transition frame count
     * @param progress transition progress
     * @param pInput input texures
     * @param pOutput output texures
     * @return error code:
     * error code:
     * OF_Result_NotInit<p>
     * OF_Result_Failed
     */
    public static native int applyFrameTransit(int pContext, int orgHandle, int dstHandle, int transitFrameCount, float progress, OF_Texture pInput[], OF_Texture pOutput[]);
    public static native int applyFrameBatchTransit(int pContext, int[] orgHandle, int[] dstHandle, int transitFrameCount, float progress, OF_Texture pInput[], OF_Texture pOutput[], int[] dstEffectHandle);

    /**
     * get required algorithm frame data
     * @param contextHandler ElbeDex Context created by OF_CreateElbeDexContext().
     * @param required algorithm resource light data
     * @return error code:
     * error code:
     * OF_Result_NotInit<p>
     * OF_Result_InvalidInput
     */
    public static native int getRequiredFrameData(int contextHandler, int[] required);

    /**
     * create effect resource by handle
     * @param contextHandler ElbeDex Context created by OF_CreateElbeDexContext().
     * @param effectPath effect resource file name
     * @param resourceDir effect resource folder path
     * @return effect resource handle error code:
     * error code:
     * OF_Result_NotInit<p>
     * OF_Result_OpenEffectFileError<p>
     * OF_Result_Failed
     */
    public static native int createEffectFromFile(int contextHandler, String effectPath, String resourceDir);

    public static native int createGameFromFile(int contextHandler, String gamePath, String resourceDir);

    /**
     * create effect resource by datapackage name
     * @param contextHandler ElbeDex Context created by OF_CreateElbeDexContext().
     * @param packagePath datapackage file path
     * @param dataName datapackage data name
     * @param resourceDir resource directory
     * @return result handle
     */
    public static native int createEffectFromPackage(int contextHandler, String packagePath, String dataName, String resourceDir);

    /**
     * create effect resource by from memory
     * @param contextHandler ElbeDex Context created by OF_CreateElbeDexContext().
     * @param dataName datapackage data name
     * @param effectSize effect data length
     * @param effectData datapackage data memory
     * @param resourceDir resource directory
     * @return result handle
     */
    public static native int createEffectFromPackageMemory(int contextHandler, String dataName, int effectSize, String effectData, String resourceDir);

    /**
     * create effect resource by from memory
     * @param contextHandler ElbeDex Context created by OF_CreateElbeDexContext().
     * @param effectData effect data
     * @param resourceDir resource directory
     * @return result handle
     */
    public static native int createEffectFromData(int contextHandler, String effectData, String resourceDir);

    /**
     * update effect resource from data
     * @param contextHandler ElbeDex Context created by OF_CreateElbeDexContext().
     * @param effectHandle effect handle
     * @param effectData effect data
     * @param resDir resource path
     * @return result
     */
    public static native int updateEffectFromData(int contextHandler, int effectHandle, String effectData, String resDir);

    public static native int updateEffectFromFile(int contextHandler, int effectHandle, String effectPath, String resDir);

    /**
     * get OF_EffectInfo data by handle
     * @param contextHandler ElbeDex Context created by OF_CreateElbeDexContext().
     * @param effectHandle effect handle (returned by OF_CreateEffectFromFile, OF_CreateEffectFromPackage, OF_AddSubEffectFromPackage)
     * @param pEffectInfo effect information
     * @return error code:
     * error code:
     * OF_Result_NotInit<p>
     * OF_Result_InvalidInput
     */
    public static native int getEffectInfo(int contextHandler, int effectHandle, OF_EffectInfo pEffectInfo);

    /**
     * start OF_EffectHandle play animation
     * @param contextHandler ElbeDex Context created by OF_CreateElbeDexContext().
     * @param effectHandle effect handle (returned by OF_CreateEffectFromFile, OF_CreateEffectFromPackage, OF_AddSubEffectFromPackage)
     * @return error code:
     * error code:
     * OF_Result_NotInit<p>
     * OF_Result_InvalidInput
     */
    public static native int playEffectAnimation(int contextHandler, int effectHandle);

    /**
     * pause OF_EffectHandle play animation
     * @param contextHandler ElbeDex Context created by OF_CreateElbeDexContext().
     * @param effectHandle effect handle (returned by OF_CreateEffectFromFile, OF_CreateEffectFromPackage, OF_AddSubEffectFromPackage)
     * @return error code:
     * error code:
     * OF_Result_NotInit<p>
     * OF_Result_InvalidInput
     */
    public static native int pauseEffectAnimation(int contextHandler, int effectHandle);


    /**
     * restart OF_EffectHandle play animation
     * @param contextHandler ElbeDex Context created by OF_CreateElbeDexContext().
     * @param effectHandle effect handle (returned by OF_CreateEffectFromFile, OF_CreateEffectFromPackage, OF_AddSubEffectFromPackage)
     * @return error code:
     * error code:
     * OF_Result_NotInit<p>
     * OF_Result_InvalidInput
     */
    public static native int restartEffectAnimation(int contextHandler, int effectHandle);


    /**
     * seek OF_EffectHandle animation time
     * @param contextHandler ElbeDex Context created by OF_CreateElbeDexContext().
     * @param effectHandle effect handle (returned by OF_CreateEffectFromFile, OF_CreateEffectFromPackage, OF_AddSubEffectFromPackage)
     * @param timeMillSec animation time
     * @return error code:
     * error code:
     * OF_Result_NotInit<p>
     * OF_Result_InvalidInput
     */
    public static native int seekEffectAnimation(int contextHandler, int effectHandle, int timeMillSec);

    /**
     * apply effect to texture
     * @param contextHandler ElbeDex Context created by OF_CreateElbeDexContext().
     * @param effectHandle effect resource handle.
     * @param inputTexture input texture
     * @param outputTexture output texture
     * @param format input data memory format
     * @param rotateType face ratate for texture flip rotate
     * @param mirrorMode mirror mode for final image
     * @param faceID face id
     * @return error code:
     * error code:
     * OF_Result_NotInit<p>
     * OF_Result_InvalidFrameHandler<p>
     * OF_Result_Failed
     */
    public static native int applyEffect(int contextHandler, int effectHandle,
                                         int inputTexture, int outputTexture,
                                         int width, int height, int format,
                                         int rotateType, int mirrorMode,
                                         int faceID, OF_FrameData frameData);

    public static native int applyGameRGBA(int contextHandler, int gameHandle,
                             int inputTexture, int outputTexture,
                             int width, int height, int format,
                             int rotateType, int mirrorMode,
                             int faceID, OF_FrameData frameData);

    public static native int applyArCamera(int contextHandler, int arCameraHandle, Object objCamera, OF_ArCameraData cameraData);

    public static native int apply3dArFilter(int pContext, int effectHandle, int filterHandle,
                                    int inputTexture, int outputTexture, int width, int height,
                                    int rotateType, int mirrorMode, int faceID,
                                    OF_FrameData pFrameData);

    /**
     * apply effect to texture
     * @param contextHandler ElbeDex Context created by OF_CreateElbeDexContext().
     * @param effectHandle effect handle
     * @param inputTexture input data
     * @param outputTexture output data
     * @param intensity effect intensity
     * @param isMirror need mirror image flag
     * @param rotateType face ratate for texture flip rotate
     * @param mirrorMode mirror mode for final image
     * @param faceID face id
     * @param frameData frame data
     * @return error code:
     * error code:
     * OF_Result_NotInit<p>
     * OF_Result_Failed
     */
    public static native int applyDoubleEffect(int contextHandler, int effectHandle, int filterHandle, float intensity, boolean isMirror,
                                               int inputTexture, int outputTexture, int width, int height, int format, int rotateType,
                                               int mirrorMode, int faceID, OF_FrameData frameData);

    /**
     * set filter parameter data source directory
     * @param contextHandler ElbeDex Context created by OF_CreateElbeDexContext().
     * @param filterHandler filter handle
     * @param lutPath filter parameter data source directory
     * @return error code:
     */
    public static native int setLookupTable(int contextHandler, int filterHandler, String lutPath);

    /**
     * get effect parameter data value by parameter index
     * @param contextHandler ElbeDex Context created by OF_CreateElbeDexContext().
     * @param effectHandle effect handle
     * @param index effect parameter index
     * @return effect parameter value
     */
    public static native float getEffectParam(int contextHandler, int effectHandle, int index);

    /**
     * set effect parameter data value by effect parameter index
     * @param contextHandler ElbeDex Context created by OF_CreateElbeDexContext().
     * @param effectHandle effect handle
     * @param index effect parameter index
     * @param value effect parameter value
     * @return error code:
     * error code:
     * OF_Result_NotInit<p>
     * OF_Result_InvalidInput
     */
    public static native int setEffectParam(int contextHandler, int effectHandle, int index, float value);

    /**
     * destroy effect resource
     * @param contextHandler ElbeDex Context created by OF_CreateElbeDexContext().
     * @param effectHandle effect handle
     * @return error code:
     * error code:
     * OF_Result_NotInit<p>
     * OF_Result_InvalidInput
     */
    public static native int destroyEffect(int contextHandler, int effectHandle);

    public static native int destroyGame(int contextHandler, int gameHandle);

    /**
     * set effect resource mirror mode
     * @param contextHandler ElbeDex Context created by OF_CreateElbeDexContext().
     * @param effectHandle effect handle
     * @param mode mirror mode, see MirrorMode_*
     * @return error code:
     * error code:
     * OF_Result_NotInit<p>
     * OF_Result_InvalidInput
     */
    public static native int setEffectMirrorMode(int contextHandler, int effectHandle, int mode);

    /**
     * clear cached resource
     * @param pContext ElbeDex Context created by OF_CreateElbeDexContext().
     * @return error code:
     * error code:
     * OF_Result_NotInit<p>
     * OF_Result_InvalidInput
     */
    public static native int clearCachedResource(int pContext);


    /**
     * Float parameter with its range, default and current value; getType always reports
     * OF_ParamType_Float.
     */
    public static class OF_Paramf implements OF_Param {
        public float     minVal;
        public float     maxVal;
        public float     defVal;
        public float     val;
        public String    name;

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getType() {
            return OF_ParamType_Float;
        }
    }

    /**
     * Integer counterpart of OF_Paramf; getType always reports OF_ParamType_Int.
     */
    public static class OF_Parami implements OF_Param {
        public int     minVal;
        public int     maxVal;
        public int     defVal;
        public int     val;
        public String    name;

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getType() {
            return OF_ParamType_Int;
        }
    }

    public static class OF_ParamBool implements OF_Param {
        public boolean   defVal;
        public boolean   val;
        public String    name;

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getType() {
            return OF_ParamType_Bool;
        }
    }

    /**
     * val and defVal are ints that pick from enumList.
     */
    public static class OF_ParamEnum implements OF_Param {
        public int       defVal;
        public int       val;
        public String    name;
        public String[]  enumList;

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getType() {
            return OF_ParamType_Enum;
        }
    }

    public static class OF_ParamColor implements OF_Param {
        /**
         * Four floats per colour; both arrays start zeroed.
         */
        public float[]   defVal = new float[4];
        public float[]   val = new float[4];
        public String    name;

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getType() {
            return OF_ParamType_Color;
        }
    }

    /**
     * resType holds one of the OF_ResType_* bit values.
     */
    public static class	OF_ParamRes implements OF_Param {
        public String    resName;
        public int       resType;    // enum OF_ResType
        public String    name;

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getType() {
            return OF_ParamType_Res;
        }
    }

    public static class	OF_ParamString implements OF_Param {
        public String    defVal;
        public String    val;
        public String    name;

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getType() {
            return OF_ParamType_String;
        }
    }

    /**
     * Every parameter class reports a fixed OF_ParamType_* through getType, which callers use to
     * choose the concrete class.
     */
    public interface OF_Param{
        int getType();
        String getName();
    }

    public static class OF_EffectInfo {
        public String resPath;  // 资源路径
        public String audioName;    // 配乐文件名（如果有）
        /**
         * 0 means no effect and -1 means loop forever.
         */
        public int duration;    // 时长（循环次数：0-- 无效果，-1--一直循环）
        public int version;     // Effect版本号
        public boolean isFadeout;   // 是否需要音乐渐弱
        public float fadeoutStart;  // 音乐渐弱开始时间点
        public int filterCount; // 有效filter总数
        /**
         * Fixed at 256 entries; only the first filterCount are meaningful.
         */
        public int[] filterList = new int[256];  // filter列表（按遍历的顺序）
        public int paramfCount; // 可配控件数量(仅计算）
        public int sceneCount;  // 场景数量
        /**
         * Fixed at 30 entries; only the first sceneCount are meaningful.
         */
        public int[] sceneList = new int[30];  // 场景加载执行执行开始时间（秒）
    }

    public static native int createAvatar(int contextHandle, String modelPath, int modelData);

    /**
     * destroy avatar
     * @param contextHandle ElbeDex Context created by OF_CreateElbeDexContext().
     * @param avatarHandle avatar handle
     * @return error code:
     */
    public static native int destroyAvatar(int contextHandle, int avatarHandle);

    public static native int setAvatarConfigBool(int contextHandle, int avatarHandle, int key, boolean value);

    public static native int applyAvatar(int contextHandle, int avatarHandle, OF_FrameData pFrameData);

    public static native int reconstructAvatar(int contextHandle, int avatarHandle, OF_FrameData pFrameData, String OutObStr);

    public static native int nv12DownSample(byte[] aSrcImage, byte[] aDstImage, int aSrcWidth, int aSrcHeight, int aDstWidth, int aDstHeight);

    public static native int initFaceDanceGame();

    public static native int unInitFaceDanceGame();

    public static native int setConfigInt(int contextHandler, int key, int value);

    public static native int setConfigFloat(int contextHandler, int key, float value);

    public static native int setConfigBool(int contextHandler, int key, boolean value);

    public static native int pauseGame(int contextHandler, int handle);

    public static native int resumeGame(int contextHandler, int handle);

    public static native int startGame(int contextHandler, int handle);

    public static native int stopGame(int contextHandler, int handle);

    public static native int sendGameEvent(int contextHandler, int handle, int eventType, GameData gameData);

    public static native int sendGameEventJson(int contextHandler, int gameHandle, String json);

    public static native int set3dArData(int contextHandler, int effectHandler, int Type, String Key, String Value);

    public static native int extractAssetsDir(AssetManager mger, String fileName, String path);

    public static native int getProfilerInfo(int contextHandler, int handle, OF_ProfilerInfo pInfo);

    public static native int setGameData(int contextHandler, int handle, GameData gameData);

    private static native int createArCameraJni(int contextHandler, int type);

    private static native int destroyArCameraJni(int contextHandler, int arCameraHandle);

    public static native int setEffectTrackData(int contextHandler, int handle, OF_EffectTrackDataArr trackData);

    private static native int setMessageCallbackListener(int contextHandler, int messageId);

    public static native String sendMessage(int contextHandler, int messageId, String data);

    public static native int getFilterExtData(int contextHandler, int filterHandler, FilterExtData extData);

    public static native int setFilterExtData(int contextHandler, int filterHandler, FilterExtData extData);

    /**
     * FilterExtData
     */
    public static abstract class FilterExtData {

    }

    /**
     * TrackPlaneAnimFilterExtData
     */
    public static class TrackPlaneAnimFilterExtData extends FilterExtData {
        public int timeInterval;
        public int []framePartition = new int[3];
        public String [] musicFiles = new String[3];
    }

    /**
     * TrackTextFilterExtData
     */
    public static class TrackTextFilterExtData extends FilterExtData {
        public String text;
    }

    public interface ArCameraCallbackJsonHandler {
        String onArCameraCallback(int contextHandler, int arCameraHandle, String json);
    }

    // ar camera callbacks are keyed by context handle and ar camera handle
    private static String getArCameraCallbackKey(int contextHandler, int arCameraHandle) {
        // Joins both handles with a colon, so context 3 and camera 12 give "3:12"; the colon keeps
        // 1 and 23 apart from 12 and 3.
        return contextHandler + ":" + arCameraHandle;
    }

    /**
     * Creates the native camera, then records the handler under the returned handle; a null
     * handler registers nothing.
     */
    public static int createArCamera(int contextHandler, int type, ArCameraCallbackJsonHandler handler) {
        // The handle is used as the key whatever value comes back, including OF_INVALID_HANDLE.
        int arCameraHandle = createArCameraJni(contextHandler, type);
        if (handler != null) {
            String key = getArCameraCallbackKey(contextHandler, arCameraHandle);
            mArCameraCallbackJsonHandlers.put(key, handler);
        }
        return arCameraHandle;
    }

    /**
     * The Java handler is dropped before the native destroy, so a callback raised during
     * destruction finds no handler and gets null.
     */
    public static int destroyArCamera(int contextHandler, int arCameraHandle) {
        String key = getArCameraCallbackKey(contextHandler, arCameraHandle);
        if (mArCameraCallbackJsonHandlers.containsKey(key))
            mArCameraCallbackJsonHandlers.remove(key);
        return destroyArCameraJni(contextHandler, arCameraHandle);
    }

    // ar camera callback
    public static String onArCameraCallbackJson(int contextHandler, int arCameraHandle, String json) {
        String key = getArCameraCallbackKey(contextHandler, arCameraHandle);
        if (mArCameraCallbackJsonHandlers.containsKey(key))
            return mArCameraCallbackJsonHandlers.get(key).onArCameraCallback(contextHandler, arCameraHandle, json);
        return null;
    }

    public interface GameEventCallbackJsonListener {
        void onEvent(int gameHandle, String json);
    }

    /**
     * Replaces any listener already stored for this game handle; a null listener is stored as is.
     */
    public static void setGameEventCallbackJsonListener(int gameHandle, GameEventCallbackJsonListener listener) {
        mGameEventCallbackJsonListeners.put(gameHandle, listener);
    }

    /**
     * Only the Java map is touched; calling it for an unknown handle does nothing.
     */
    public static void freeGameEventCallbackJsonListener(int gameHandle) {
        if (mGameEventCallbackJsonListeners.containsKey(gameHandle))
            mGameEventCallbackJsonListeners.remove(gameHandle);
    }

    // game event callback
    public static void onGameEventCallbackJson(int gameHandle, String json) {
        if (mGameEventCallbackJsonListeners.containsKey(gameHandle))
            mGameEventCallbackJsonListeners.get(gameHandle).onEvent(gameHandle, json);
    }

    // set message callback listener
    // id 已存在时返回 1，否则返回注册结果
    public static int setMessageCallbackListener(int contextHandler, int messageId, MessageCallbackListener listener){
        int ret;
        if (!mMessageCallbackListeners.containsKey(messageId)){
            ret = setMessageCallbackListener(contextHandler, messageId);
            mMessageCallbackListeners.put(messageId, listener);
        }else {
            Log.e(TAG, "setMessageCallbackListener error: id had exist");
            // The value 1 here is the same as OF_Result_Failed, and the native side is not called
            // again for a duplicate id.
            ret = 1;
        }
        return ret;
    }

    // free message callback listener
    public static void freeMessageCallbackListener(int contextHandler, int messageId){
        if (mMessageCallbackListeners.containsKey(messageId))
            mMessageCallbackListeners.remove(messageId);
        else
            Log.e(TAG, "freeMessageCallbackListener error: id not exist");
    }

    public interface MessageCallbackListener{
        String onReceiveMessage(int messageId, String data);
    }

    // 接收消息回调
    private static String onReceiveMessage(int messageId, String data){
        if (mMessageCallbackListeners.containsKey(messageId))
        {
            return mMessageCallbackListeners.get(messageId).onReceiveMessage(messageId, data);
        }
        else
            return null;
    }

    // set log function callback
    private static void setLogListener(OF_LogListener log_listener){
        mLogListener = log_listener;
    }

    // log callback
    private static void logCallbackFunc2(String msg, int level){
        if (mLogListener != null)
            mLogListener.logCallBackFunc2(msg, level);
    }

    // log callback
    private static void logCallbackFunc(String msg){
        if (mLogListener != null)
            mLogListener.logCallBackFunc(msg);
    }

    /**
     * A single static listener serves every basketball game.
     */
    public interface BasketBallGameListener {
        void basketBallGameCallbackFunc(int eventType, BasketballGameEventData eventData);
    }

    // game listener
    public static void setBasketBallGameListener(BasketBallGameListener basketBallGameListener) {
        mBasketBallGameListener = basketBallGameListener;
    }

    // free game listener
    public static void freeBasketBallGameListener(BasketBallGameListener basketBallGameListener) {
        mBasketBallGameListener = null;
    }

    // game callback
    public static void basketBallGameCallbackFunc(int eventType, BasketballGameEventData eventData) {
        if (mBasketBallGameListener != null)
            mBasketBallGameListener.basketBallGameCallbackFunc(eventType, eventData);
    }

    /**
     * type tells the two kinds of game data apart: 1 basketball, 2 food, 3 face, 4 wolf face, 5
     * pose match.
     */
    public static abstract class GameData {
        public int type;
    }

    public static class BasketballGameData extends GameData{
        public int gameMode;
        public int topScore;

        public BasketballGameData(){
            // Fixes the kind to 1 so a basketball payload is recognised by its type.
            type = 1;
        }
    }

    public static class BasketballGameEventData {
        public int ballNo;
        public int finalScore;
        public int totalCombo;
    }

    public static class FoodGameData extends GameData{
        public int gameMode;
        public int topScore;
        public int faceIndex;
        public int speedMode;
        public int isLowDevice;
        public int isShowLogo;

        /**
         * Kind 2 with gameMode 4, faceIndex -1 and the logo shown unless changed.
         */
        public FoodGameData(){
            type = 2;
            gameMode = 4;
            topScore = 0;
            faceIndex = -1;
            speedMode = 0;
            isLowDevice = 0;
            isShowLogo = 1;
        }
    }

    public static class FoodGameEventData {
        public int finalScore;
        public int goodCnt;
        public int perfectCnt;
    }

    public interface FoodGameListener {
        void foodGameCallbackFunc(int eventType, FoodGameEventData eventData);
    }

    // game listener
    public static void setFoodGameListener(FoodGameListener foodGameListener) {
        mFoodGameListener = foodGameListener ;
    }

    // free game listener
    public static void freeFoodGameListener(FoodGameListener foodGameListener) {
        mFoodGameListener = null;
    }

    // game callback
    public static void foodGameCallbackFunc(int eventType, FoodGameEventData eventData) {
        if (mFoodGameListener != null)
            mFoodGameListener.foodGameCallbackFunc(eventType, eventData);
    }
    /// <summary>
    /// FaceGameData
    /// 人脸匹配游戏 类型
    /// </summary>
    public static class FaceGameData extends GameData
    {
        public int gameMode;
        public int topScore;
        public int isLowDevice;
        public int isHideReady;
        public int initScore;
        public int initTime;

        public FaceGameData()
        {
            // Kind 3 is shared with FaceGameEventDataIn below.
            type = 3;
            gameMode = 0;
            topScore = 0;
            isLowDevice = 0;
            isHideReady = 0;
            initScore = 0;
            initTime = 0;
        }
    };

    /// <summary>
    /// FaceGameEventData
    /// 人脸匹配游戏 输入 类型
    /// </summary>
    public static class FaceGameEventDataIn extends GameData
    {
        //游戏人脸忙碌标志
        public boolean matchEnable;

        public String faceId;

        public int faceType;
        public int faceScore;

        //人脸修正位置  16:9
        public float position;
        //人脸移动速度 像素/秒
        public float moveSpeed;

        //人脸是多倍数量 1 2 4
        public int multipleCount;
        //加分显示位置 像素 16:9
        public int showScore;
        //人脸显示位置时间 0.5f-2s
        public int showTime;

        public FaceGameEventDataIn(){
            // Same kind 3 as FaceGameData, so type alone does not tell game settings from an input
            // event.
            type = 3;
            matchEnable=true;
            faceId = "";
            faceType = 0;
            faceScore = 0;
            // Starts at 0.5 with a move speed of 170 pixels per second and a single face.
            position = 0.5f;
            moveSpeed = 170.0f;
            multipleCount = 1;
            showScore = 0;
            showTime = 0;
        }
    };

    /// <summary>
    /// FaceGameEventData
    /// 人脸匹配游戏 返回事件 类型
    /// </summary>
    public static class FaceGameEventData{
        public FaceGameMatchFace [] matchFaces;
    };

    /// <summary>
    /// FaceGameMatchFace
    /// 人脸匹配游戏 返回数据 单个数据
    /// </summary>
    public static class FaceGameMatchFace {
        public String faceId;
        public int faceType;
        //加分
        public int faceScore;
        //加到X位置 时间   //0.5f-2s
        public float faceMatchTime;
    };

    public interface FaceGameListener {
        void onEvent(int eventType, FaceGameEventData  eventData);
    }

    // game listener
    public static void setFaceGameListener(FaceGameListener faceGameListener) {
        mFaceGameListener = faceGameListener ;
    }

    // free face game listener
    public static void freeFaceGameListener() {
        mFaceGameListener = null;
    }

    // game callback
    public static void faceGameCallbackFunc(int eventType, FaceGameEventData eventData){
        if (mFaceGameListener != null)
            mFaceGameListener.onEvent(eventType, eventData);
    }

    /// <summary>
    /// WolfFaceGameData
    /// 人脸匹配游戏 类型
    /// </summary>
    public static class WolfFaceGameData extends GameData
    {
        public int gameMode;
        public int topScore;
        public int isLowDevice;
        public int isHideReady;
        public int initScore;
        public int initTime;

        public int contentHeight;
        public int contentWidth;
        public int isShowDebugFace;

        public WolfFaceGameData()
        {
            contentWidth = 750;
            // Kind 4 is shared with WolfFaceGameEventDataIn below.
            type = 4;
            gameMode = 0;
            topScore = 0;
            isLowDevice = 0;
            isHideReady = 0;
            initScore = 0;
            initTime = 0;
            // contentHeight defaults to 1125, paired with the contentWidth of 750 set above.
            contentHeight = 1125;
            isShowDebugFace = 0;
        }
    }

    /// <summary>
    /// WolfFaceGameEventDataIn
    /// 人脸匹配游戏 输入 类型
    /// </summary>
    public static class WolfFaceGameEventDataIn extends GameData
    {
        //游戏人脸忙碌标志
        public boolean matchEnable;
        //是否清除全部人脸
        public boolean isCleanUp;

        public String faceId;
        public int faceType;
        public int faceStyle;
        public int faceScore;
        public int itemType;
        public int showScore;

        //人脸修正位置  16:9
        public float position;
        //人脸移动速度 像素/秒
        public float moveSpeed;

        //人脸是多倍数量 1 2 4
        public int multipleCount;
        public int showTime;
        //开始显示双倍出现的动画 wolf模式有效
        public boolean showDoubleEnable;
        public WolfFaceGameEventDataIn()
        {
            // Same kind 4 as WolfFaceGameData; defaults match FaceGameEventDataIn plus cleanup and
            // double display turned off.
            type = 4;
            matchEnable = true;
            isCleanUp = false;

            faceId = "";
            faceType = 0;
            faceStyle = 0;
            faceScore = 0;

            showScore = 0;
            position = 0.5f;
            moveSpeed = 170.0f;
            multipleCount = 1;
            showTime = 0;
            showDoubleEnable = false;
            itemType= 0;
        }
    };

    /// <summary>
    /// WolfFaceGameEventData
    /// 人脸匹配游戏 返回事件 类型
    /// </summary>
    public static class WolfFaceGameEventData {
        public WolfFaceGameMatchFace[] matchFaces;
    };

    /// <summary>
    /// WolfFaceGameMatchFace
    /// 人脸匹配游戏 返回数据 单个数据
    /// </summary>
    public static class WolfFaceGameMatchFace
    {
        public String faceId;
        public int faceType;
        //加分
        public int faceScore;
        //加到X位置 时间   //0.5f-2s
        public float faceMatchTime;
        //接收人脸的类型
        public int itemType;
    }

    public interface WolfFaceGameListener {
        void onEvent(int eventType, WolfFaceGameEventData eventData);
    }

    // game listener
    public static void setWolfFaceGameListener(WolfFaceGameListener wloldFaceGameListener) {
        mWolfFaceGameListener = wloldFaceGameListener;
    }

    // free game listener
    public static void freeWolfFaceGameListener() {
        mWolfFaceGameListener = null;
    }

    // game callback
    public static void wolfFaceGameCallbackFunc(int eventType,WolfFaceGameEventData eventData) {
        if (mWolfFaceGameListener != null)
            mWolfFaceGameListener.onEvent(eventType,eventData);
    }

    public static class PoseMatchGameData extends GameData {
        public PoseMatchGameData() {
            // Kind 5 carries no fields beyond type.
            type = 5;
        }
    }

    public static class PoseMatchGameEventData extends GameData {
        public int id;
        public String poseData;
        public float poseSimilarRatio;
        public String paramStr1;
        public String paramStr2;

        public PoseMatchGameEventData(){
            // Also kind 5, the same as PoseMatchGameData.
            type = 5;
            id = 0;
            poseData = "";
            poseSimilarRatio = 0.0f;
            paramStr1 = "";
            paramStr2 = "";
        }
    }

    public interface PoseMatchGameListener {
        void poseMatchGameCallbackFunc(int eventType, PoseMatchGameEventData eventData);
    }

    // game listener
    public static void setPoseMatchGameListener(PoseMatchGameListener poseMatchGameListener) {
        mPoseMatchGameListener = poseMatchGameListener;
    }

    // free game listener
    public static void freePoseMatchGameListener(PoseMatchGameListener poseMatchGameListener) {
        mPoseMatchGameListener = null;
    }

    // game callback
    public static void poseMatchGameCallbackFunc(int eventType, PoseMatchGameEventData eventData) {
        if (mPoseMatchGameListener != null)
            mPoseMatchGameListener.poseMatchGameCallbackFunc(eventType, eventData);
    }

    public static class OF_EffectTrackDataArr{
        public OF_EffectTrackData [] arr;
    }

    public static class OF_EffectTrackData{
        public int timestamp;
        public float x;
        public float y;
    }

    public static class OF_ProfilerInfo{
        public float graphicsMemory;
        public float internalMemory;
    }

    public static class OF_FrameData{
        public int width;
        public int height;
        /**
         * Defaults to 0 with RGB32 format and no rotation until set.
         */
        public int widthStep = 0;
        public int format = OF_PixelFormat_RGB32;
        public int rotateType = 0;
        public byte[] imageData;
        /**
         * Sixteen floats, one 4x4 matrix.
         */
        public float[] cameraMat = new float[16];
        /**
         * Two floats, one x and y point.
         */
        public float[] pickPoint = new float[2];
        public boolean pickOn;
        public boolean pickResult;
        public boolean trackOn;
        public OF_FaceFrameData[] faceFrameDataArr;
        public OF_GestureFrameData[] gestureFrameDataArr;
        public OF_BodyFrameData[] bodyFrameDataArr;
        public OF_ArCameraData arCameraData;
        public OF_AudioFrameData audioFrameData;
        public OF_SegmentFrameData segmentFrameData;
        public int curNode;
        /**
         * Starts false.
         */
        public boolean isUseOFFace = false;
    }

    public static class OF_ArCameraData{
        /**
         * A 4x4 matrix of sixteen floats, followed by three Euler angles.
         */
        public float[] transform = new float[16];
        public float[] eulerAngles = new float[3];
        /**
         * Holds one of the OF_ArCameraDataState_* values.
         */
        public int state;
    }

    public static class OF_Texture{
        public int textureID;
        public int target;
        public int format;
        public int width;
        public int height;
    }

    public static class OF_FaceFrameData{
        public float[] facePoints;
        public float score;
        public float openMouthIntensity;
        public boolean isMouthOpen;
        public boolean isEyeBlink;
        public boolean isBrowJump;
        public boolean isHeadYaw;
        public boolean isHeadPitch;
    }

    public static class OF_GestureFrameData{
        /**
         * Holds one of the Gesture_* values.
         */
        public int type;
        public float x;
        public float y;
        public float width;
        public float height;
    }

    public static class OF_BodyFrameData{
        public float[] bodyPoints;
        public float[] contourPoints;
        public float[] bodyPointsScore;
        public float[] contourPointsScore;
    }

    public static class OF_Transform {
        public float translateX = 0;
        public float translateY = 0;
        public float rotation = 0;
        /**
         * With zero translation and rotation, a scale of 1 leaves the input unchanged.
         */
        public float scale = 1.0f;
    }

    public static class OF_Rect {
        public float left = 0.f;
        public float top = 0.f;
        /**
         * Defaults to a 128 by 128 area at the origin.
         */
        public float width = 128.f;
        public float height = 128.f;
    }

    public static class OF_SegmentFrameData{
        public OF_Texture bodyTexture;
        public OF_Texture hairTexture;
    }

    public static class OF_AudioFrameData{
        public float loudness;
        public float loudnessSmooth;
        public float beat;
        public float microphoneVolume;
        public byte[] frequencyData;
        public byte[] waveformData;
    }
}
