/*
 * The small data set of PackageAndMaterialRoutes and MaterialRoutes (stand-in for the app's server): what the users of
 * StubData bought and made before the stand-in started. Materials are StubData.MATERIALS' bi_ids.
 */
package com.duowan.bi.stubserver;

final class PackageAndMaterialData {

    private PackageAndMaterialData() {
    }

    /** uid, bi_id of a material the user bought (getUserBuyMaterials), newest first. */
    static final Object[][] BOUGHT = {
            {1001L, "bi_16"}, {1001L, "bi_15"}, {1001L, "bi_14"},
            {1001L, "bi_13"}, {1001L, "bi_12"}, {1001L, "bi_11"},
            {1002L, "bi_12"},
    };

    /** The bought list's page: the request names no page size. */
    static final int BOUGHT_PAGE_SIZE = 4;

    /** uid, bi_id of a material the user made of their own (MaterialRoutes: getCustomMaterial, its author), newest first. */
    static final Object[][] CUSTOM = {
            {1001L, "bi_13"}, {1001L, "bi_16"},
            {1003L, "bi_14"},
    };

    /** The name of a user's package of collected pictures (uid + "_mystoreloveemoticon"), made at its first use. */
    static final String COLLECTED_PACKAGE_NAME = "我的收藏";
}
