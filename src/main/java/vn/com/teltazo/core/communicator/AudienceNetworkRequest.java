/*
 * Posts a fixed query to the audience_network endpoint of the configured server and records the
 * server's error code in the caller's bundle. The inherited fetch writes the response body into an
 * in-memory buffer. On a connection-success code, that body is parsed as a CommonObject and its
 * err value is copied into ResponseResult.
 */
package vn.com.teltazo.core.communicator;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import vn.com.teltazo.core.app.UserSingleton;
import vn.com.teltazo.core.callback.RequestCallback;
import vn.com.teltazo.core.datamodel.CommonObject;
import vn.com.teltazo.core.datamodel.VBundle;

public class AudienceNetworkRequest extends TeltaZoRequest {
    
    public AudienceNetworkRequest(RequestCallback listener) {
        super(listener);
    }
    
    @Override
    protected boolean request(VBundle param) {
        String strUrl = UserSingleton.getInstance().getTeltaZoServer() + "/audience_network?CF4F182FE8BEA87F75456EB2505696B80890C230=1928F95C598B9E69462FCB512625CF8E28923044";

        OutputStream output;
        try {
            output = new ByteArrayOutputStream();
        } catch (Exception e) {
            param.putString("ResponseData", e.getMessage());
            param.putInt("ResponseResult", CommunicationCode.GeneralError.ordinal());
            return false;
        }
        // The base-class overload writes the response body into output, gets param as well, and
        // returns a CommunicationCode ordinal that is compared below.
        int result = request(strUrl, output, param);

        if (result == CommunicationCode.ConnectionSuccess.ordinal()) {
            String strResponse = output.toString();
            CommonObject data = (CommonObject) CommonObject.fromJSONString(strResponse, CommonObject.class);

            if (data != null) {
                // A nonzero err is passed through unchanged as ResponseResult and zero is written
                // as 0; an unparsable body leaves ResponseResult untouched here.
                if (data.err != 0) {
                    param.putInt("ResponseResult", data.err);
                } else {
                    param.putInt("ResponseResult", 0);
                }
            }
        }

        try {
            output.flush();
            output.close();
        } catch (Exception e) {
        }
        return false;
    }
    

}
