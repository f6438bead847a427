/*
 * Fetches one video's details from the configured server, with the query string built from the
 * caller's bundle. On a connection-success code with err equal to 0, it hands the parsed
 * VideoObject back through the bundle and writes it to TeltaZoCache keyed by the video's
 * identifier.
 */
package vn.com.teltazo.core.communicator;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import vn.com.teltazo.core.app.UserSingleton;
import vn.com.teltazo.core.callback.RequestCallback;
import vn.com.teltazo.core.datamodel.CommonObject;
import vn.com.teltazo.core.datamodel.VBundle;
import vn.com.teltazo.core.datamodel.VideoObject;
import vn.com.teltazo.core.utils.TeltaZoCache;

public class VideoDetailRequest extends TeltaZoRequest {

    public VideoDetailRequest(RequestCallback listener) {
        super(listener);
    }

    @Override
    protected boolean request(VBundle param) {
        String strUrl = UserSingleton.getInstance().getTeltaZoServer()
                + "/item/video?";

        // requestBuilder, inherited from the base class, turns param into the query text appended
        // after the question mark.
        strUrl = strUrl + requestBuilder(param);
        OutputStream output;
        try {
            output = new ByteArrayOutputStream();
        } catch (Exception e) {
            param.putString("ResponseData", e.getMessage());
            param.putInt("ResponseResult",
                    CommunicationCode.GeneralError.ordinal());
            return false;
        }
        int result = request(strUrl, output, param);
        if (result == CommunicationCode.ConnectionSuccess.ordinal()) {
            String strResponse = output.toString();
            VideoObject data = (VideoObject) CommonObject
                    .fromJSONString(strResponse, VideoObject.class);

            if (data != null) {
                // Only err == 0 sets ResponseResult, KeyResponseObject and the cache entry; a
                // nonzero err or an unparsable body writes nothing here.
                if (data.err == 0) {
                    // Called before the cache write, so whatever it sets on data is saved along
                    // with it.
                    data.setCreateTs();
                    param.putInt("ResponseResult",
                            CommunicationCode.ConnectionSuccess.ordinal());
                    param.put("KeyResponseObject", data);
                    // The entry is keyed by data.identifier with "VideoObject" as the third
                    // argument, so a later fetch of the same video writes to the same key.
                    TeltaZoCache.getInstance().writeObject(data,
                            data.identifier, "VideoObject");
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
