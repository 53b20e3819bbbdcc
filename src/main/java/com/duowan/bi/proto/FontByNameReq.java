/*
 * Builds a font lookup request. The constructor joins the requested font names into one
 * pipe-separated string once, and fillRequest sends it to the font endpoint on the NORMAL address
 * type.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetFontByNameRsp;
import com.duowan.bi.net.Address.AddressType;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

import java.util.List;

public class FontByNameReq extends NetRequest<GetFontByNameRsp> {
    private String fontNames;

    public FontByNameReq(List<String> fontNames) {
        this.fontNames = joinFontNames(fontNames);
    }

    @Override
    public void fillRequest(RequestParams params) {
        params.apiName = "commom/apiFont.php";
        params.addressType = AddressType.NORMAL;
        // The cache key is the API name alone, so it stays the same whatever names are requested.
        params.cacheKey = params.apiName;
        params.putParam("funcName", "getFontByName");
        params.putParam("r", "getFontByName");
        params.putParam("font_names", fontNames);
    }

    /**
     * Puts a | between names and none after the last, e.g. [A, B, C] gives A|B|C. A null or empty
     * list gives an empty string, and a null element is appended by StringBuilder as the text
     * null.
     */
    private String joinFontNames(List<String> fontNames) {
        if (fontNames == null || fontNames.size() <= 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        int index = 0;
        for (String fontName : fontNames) {
            stringBuilder.append(fontName);
            if (index != fontNames.size() - 1) {
                stringBuilder.append("|");
            }
            ++index;
        }
        return stringBuilder.toString();
    }
}
