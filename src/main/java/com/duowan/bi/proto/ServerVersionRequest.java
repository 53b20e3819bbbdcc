/*
 * Checks the server version over GET against the NORMAL address type, sending isAutoRequest as 1
 * or 0.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.ServerVersionInfo;
import com.duowan.bi.net.Address.AddressType;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;

public class ServerVersionRequest extends NetRequest<ServerVersionInfo> {
  public boolean autoRequest = false;
  public String customUrl = null;

  public ServerVersionRequest(boolean auto) {
    autoRequest = auto;
  }

  public ServerVersionRequest(String customUrl){
    this.customUrl = customUrl;
  }

  @Override
  public void fillRequest(RequestParams requestParams) {
    // customUrl, when set, replaces the default version path; the String constructor leaves
    // autoRequest false, so that form sends isAutoRequest 0 unless the public field is changed
    // first.
    if(customUrl == null){
      requestParams.apiName = "upgrade/version_bi_new.php";
    }else{
      requestParams.apiName = customUrl;
    }
    requestParams.addressType = AddressType.NORMAL;
    requestParams.method = RequestMethod.GET;
    if (autoRequest)
      requestParams.putParam("isAutoRequest", "1");
    else
      requestParams.putParam("isAutoRequest", "0");
  }
}
