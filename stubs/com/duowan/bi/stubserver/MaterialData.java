/*
 * Stand-in server data (see StubServer): materials of each edit kind that the material edit page
 * routes, each with the bi_form / bi_cate_type / lock fields that the edit pages read, and the
 * moment that holds each material's comments.
 */
package com.duowan.bi.stubserver;

final class MaterialData {

    private MaterialData() {
    }

    /**
     * bi id, name, bi_cate_type, form ("input" a text field, "img" a face blend, "h5" an H5 preview), bi_required
     * (0x40 paid, 0x100 watch-ad), price, shareFrom (6: share-locked), moment id of its comments,
     * the uid of its maker (a custom material's author; 0 for the app's own), its category's type
     * (StubData.MAIN_CATEGORIES: the material's `type`, which its page's recommended tab asks by); a locked kind's
     * own fields, field=value joined by '&' (member_toast: one member offer with that title instead of the price's two).
     */
    static final Object[][] MATERIALS = {
            {"bi_21", "Greeting picture", "pic", "input", 0, "", 0, 101L, 0L, "card"},
            {"bi_22", "Custom poster", "custom", "input", 0, "", 0, 102L, 1001L, "card"},
            {"bi_23", "Video greeting", "video", "input", 0, "", 0, 103L, 0L, "card"},
            {"bi_24", "Local video template", "local_sdk_video", "", 0, "", 0, 104L, 0L, "caption"},
            {"bi_25", "H5 card", "pic", "h5 input", 0, "", 0, 105L, 0L, "card"},
            {"bi_26", "Face blend", "pic", "img", 0, "", 0, 101L, 0L, "sticker"},
            {"bi_27", "Paid card", "pic", "input", 0x40, "6", 0, 102L, 0L, "card"},
            {"bi_28", "Watch-ad card", "pic", "input", 0x100, "", 0, 103L, 0L, "caption"},
            {"bi_29", "Share card", "pic", "input", 0, "", 6, 104L, 0L, "card"},
            {"bi_30", "Spoken caption", "local_sdk_video", "", 0, "", 0, 105L, 0L, "caption"},
            {"bi_31", "Coupon card", "pic", "input", 0x40, "6", 0, 101L, 0L, "sticker", "coupon=1"},
            {"bi_32", "Member card", "pic", "input", 0x40, "", 0, 102L, 0L, "sticker", "member_toast=会员专属素材"},
            {"bi_33", "Watch-ad or buy card", "pic", "input", 0x100, "3", 0, 103L, 0L, "sticker", "bi_submit_name=单个购买"},
            {"bi_34", "Wallpaper video", "video", "input", 0, "", 0, 104L, 0L, "sticker", "is_set_desktop=1"},
    };

    /** emoticon package id (StubData.EMOTICON_PKGS), the moment of its owner that holds the package's comments. */
    static final Object[][] EMOTICON_PKG_MOMENTS = {
            {"list-1", 101L},
            {"list-2", 102L},
            {"list-3", 103L},
    };

    /** member products: bi_id, price, original price, tag (getMemberBuyInfo); VIP type, name, money in fen (getVipInfo). */
    static final Object[][] MEMBER_PRODUCTS = {
            {"MEMBER_ONE_MONTHS", 12f, 15f, "", 1, "月会员", 1200},
            {"MEMBER_THREE_MONTHS", 30f, 45f, "", 2, "季会员", 3000},
            {"MEMBER_ONE_YEAR", 68f, 180f, "超值", 4, "年会员", 6800},
    };

    /** the coupon pack that the coupon centre sells: bi_id, price, button text. */
    static final String[] COUPON_PACK = {"MATERIAL_COUPON_FIVE", "10", "购买5张素材券"};

    /** the app family's apps: name, package, description. */
    static final String[][] FAMILY_APPS = {
            {"Bi Camera", "com.example.bicamera", "Make videos with effects"},
            {"Bi Stickers", "com.example.bistickers", "Stickers for every chat"},
    };

    /** The local video template's video input: its background video and its effect, both in its zip. */
    static final String[] TEMPLATE_VIDEO = {"bg.mp4", "effect0/effect.ofeffect"};

    /**
     * The local video template's inputs: id, type, title, the file it fills, the mask of a masked picture, the
     * longest text or clip (ms), width, height. Each picture input's file and mask come in the zip.
     */
    static final Object[][] TEMPLATE_INPUTS = {
            {"t", "string", "Wish", "wish.txt", "", 20, 0, 0},
            {"p", "image", "Photo", "photo.png", "", 0, 8, 8},
            {"m", "image", "Face", "face.png", "mask.png", 0, 8, 8},
            {"v", "video", "Clip", "clip.mp4", "", 3000, 720, 1280},
            {"5", "camera", "Take", "cam.mp4", "", 0, 0, 0},
    };

    /**
     * The face blend material's template zip: the blend effect, the template picture (the face
     * goes into it) and its face's landmarks; the picture's width and height.
     */
    static final String[] FACE_BLEND_FILES = {"blend.ofeffect", "mark.png", "landmark0.txt"};
    static final int[] FACE_BLEND_MARK_SIZE = {64, 64};

    /**
     * The spoken caption template's (bi_30) input, as TEMPLATE_INPUTS, then: the font that its text is drawn in
     * (a font of the stand-in's, FontAndSpeechRoutes), where the template takes that font, where it takes the
     * spoken text (the text to speech audio).
     */
    static final Object[][] SPOKEN_TEMPLATE_INPUTS = {
            {"s", "string", "Line", "line.txt", "", 20, 0, 0, "DejaVuSans", "line.ttf", "line.wav"},
    };

    /** The inputs of a local video template material. */
    static Object[][] templateInputs(Object biId) {
        return "bi_30".equals(biId) ? SPOKEN_TEMPLATE_INPUTS : TEMPLATE_INPUTS;
    }
}
