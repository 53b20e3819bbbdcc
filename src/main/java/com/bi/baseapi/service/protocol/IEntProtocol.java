package com.bi.baseapi.service.protocol;

import com.yy.mobile.yyprotocol.core.ByteStringable;
import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * protocol definer interface
 * code into a File instead of reference
 *
 */
public interface IEntProtocol extends ByteStringable {

    /**
     * @return the min protocol-type in this file code
     */
    Uint32 getMinType();

    /**
     * @return the max protocol-type in this file code
     */
    Uint32 getMaxType();

}
