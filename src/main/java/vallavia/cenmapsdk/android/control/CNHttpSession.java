/*
 * Wraps one HttpURLConnection at a time for a GET or POST request and collects the response body
 * into a growable in-memory byte array or into a file. Callers open a URL first, may add headers,
 * then call a request method; it resets the received-byte count and reports whether the status was
 * 200. receiveData or receiveDataToFile then read the body from that same connection. Calling
 * close releases the connection so open can be used again. The receive buffer outlives each
 * request and getRecvDataBuf returns the array itself, so only its first getRecvDataByteNum bytes
 * are meaningful.
 */
package vallavia.cenmapsdk.android.control;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/// A simple HTTP session with GET and POST commands. can receive binary.
class CNHttpSession {
    /**
     * Null means no connection is open. Both open overloads leave a non-null connection untouched
     * and return false, so close must be called before the session is pointed at another URL.
     */
    private HttpURLConnection hConnection = null;
    /**
     * Starting capacity of the receive buffer, 24 * 1024 = 24576 bytes.
     */
    private static int INIT_BUFFER_SIZE = 24 * 1024;
    /**
     * Growth step of 4096 bytes, added each time the buffer fills.
     */
    private static int STEP_ADD_BUF_SIZE = 4 * 1024;
    private byte[] mReceiveByte = new byte[INIT_BUFFER_SIZE];
    /**
     * Number of valid bytes in mReceiveByte and the index where receiveData writes next. Each
     * request method sets it to 0 only after connect succeeds.
     */
    private int mReceiveByteNum = 0;
    /**
     * Always equal to mReceiveByte.length and compared against mReceiveByteNum to detect a full
     * buffer.
     */
    private int mReceiveByteCap = INIT_BUFFER_SIZE;

    /**
     * Grows the buffer only when it is exactly full, and receiveData calls it after every stored
     * byte, so the next write index is always inside the array. Example: after 24576 bytes the
     * capacity becomes 28672 and all 24576 bytes are copied across.
     */
    private void stepAddBuf() {
        if (mReceiveByteNum == mReceiveByteCap) {
            mReceiveByteCap += STEP_ADD_BUF_SIZE;
            byte[] tmpBuf = new byte[mReceiveByteCap];
            for (int i = 0; i < mReceiveByteNum; i++) {
                tmpBuf[i] = mReceiveByte[i];
            }
            mReceiveByte = tmpBuf;
        }
    }

    /// Opens a connection to the given URL.
    ///
    /// \param[in] httpURL the full URL, e.g. http://maps.google.com/
    /// \return true if the connection object is created.
    public boolean open(String httpURL) {
        boolean ret = false;

        if (hConnection == null) {
            Log.e("CNHttpSession", "Open=" + httpURL);

            try {
                // A malformed URL throws here; the catch returns false and the connection stays
                // null. Opening the connection object does not contact the server yet.
                URL myURL = new URL(httpURL);
                hConnection = (HttpURLConnection)myURL.openConnection();
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            }
        }

        return ret;
    }

    /// Opens an HTTP connection.
    ///
    /// \param[in] serverName the server name or IP.
    /// \param[in] port the server port.
    /// \param[in] objectName the request path.
    public boolean open(String serverName , int port, String objectName) {
        boolean ret = false;

        if (hConnection == null) {
            try {
                Log.e("CNHttpSession", "Open=" + serverName + ":" + port + "-" + objectName);
                // Builds an http URL from its parts, with objectName used as the path part.
                URL myURL = new URL("http", serverName, port, objectName);
                hConnection = (HttpURLConnection)myURL.openConnection();
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            }
        }

        return ret;
    }

    // Closes the connection.
    public void close() {
        if (hConnection != null) {
            hConnection.disconnect();
            // Clearing the field is what lets open succeed again.
            hConnection = null;
        }
    }

    // call before requestGet.
    public boolean setHeaderField(String key , String value) {
        // Request properties can only be set before connecting, so this must precede a request
        // call; with no open connection it does nothing.
        if (hConnection != null) {
            hConnection.setRequestProperty(key,value);
        }
        return false;
    }

    public String getHeaderField(String value) {
        if (hConnection != null) {
            // Returns null when no connection is open.
            return hConnection.getHeaderField(value);
        }
        return null;
    }


    /**
     * The requestGet function.
     * Sends the request and clears the receive data count.
     *
     * Format:
     * "Host01: String\r\nHost02: String"
     *
     * @param[in] requestHeader the name/value pairs of the HTTP request header, separated by "\r\n".
     * @param[in] timeout the number of msec to timeout.  0 is unlimited
     * @return true if the server answered with HTTP 200, false otherwise.
     */
    public boolean requestGet(String requestHeader, int timeout) {
        boolean ret = false;

        if(hConnection == null) {
            ret = false;
        } else {
             ret = true;
            try {
                // Timeouts are in milliseconds and the read timeout is double the connect timeout.
                // For example, 5000 allows 5000 ms to connect and 10000 ms per read.
                hConnection.setConnectTimeout(timeout);
                hConnection.setReadTimeout(timeout * 2);
                hConnection.setRequestMethod("GET");
                hConnection.setDoInput(true);
                if ((requestHeader != null) && (requestHeader.length() != 0)) {
                    // Each line is split at ": " into a name and value. A line without that
                    // separator makes KeyAndValue[1] throw, and the catch then returns false
                    // before anything is sent.
                    String[] strAr = requestHeader.split("\r\n");
                    for (int i = 0; i < strAr.length; i++) {
                        String[] KeyAndValue = strAr[i].split(": ");
                        hConnection.setRequestProperty(KeyAndValue[0] , KeyAndValue[1]);
                    }
                }
                hConnection.connect();
                ret = true;
                // The count is reset only once connect succeeds, so a failed connect leaves the
                // previous body count in place.
                mReceiveByteNum = 0;

                int httpStatus = hConnection.getResponseCode();
                // Any status other than 200 yields false, but the connection stays open.
                if (httpStatus != HttpURLConnection.HTTP_OK) {
                    ret = false;
                }

            } catch (Exception e) {
                ret = false;
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same flow as the header-taking overload minus the header parsing; failures go to the Android
     * log.
     */
    public boolean requestGet(int timeout) {
        boolean ret = false;

        if(hConnection == null) {
            ret = false;
        } else {
            ret = true;
            try {
                hConnection.setConnectTimeout(timeout);
                hConnection.setReadTimeout(timeout * 2);
                hConnection.setRequestMethod("GET");
                hConnection.setDoInput(true);
                hConnection.connect();
                ret = true;
                mReceiveByteNum = 0;
                int httpStatus = hConnection.getResponseCode();
                if (httpStatus != HttpURLConnection.HTTP_OK) {
                    ret = false;
                }
            } catch (Exception e) {
                ret = false;
                Log.e("CNHttpSession", e.toString());
            }
        }

        return ret;
    }

    public boolean requestPost(Map<String, String> requestHeader,int timeout, byte[] buff) {
        boolean ret = false;

        if(hConnection == null) {
            ret = false;
        } else {
            ret = true;
            try {
                hConnection.setConnectTimeout(timeout);
                hConnection.setReadTimeout(timeout * 2);
                hConnection.setRequestMethod("POST");
                hConnection.setDoInput(true);
                // Output must be enabled before getOutputStream is called below.
                hConnection.setDoOutput(true);
                hConnection.setUseCaches(false);
                if (requestHeader != null) {
                    // Every map entry becomes one request property.
                    for (Object obj : requestHeader.keySet()) {
                        String key = (String) obj;
                        String value = requestHeader.get(obj);
                        hConnection.setRequestProperty(key, value);
                    }
                }
                hConnection.connect();

                DataOutputStream dataOut = new DataOutputStream(hConnection.getOutputStream());
                // The body is sent after connect; a null buff throws here, so the method returns
                // false.
                dataOut.write(buff);
                dataOut.flush();
                dataOut.close();

                ret = true;
                mReceiveByteNum = 0;
                int httpStatus = hConnection.getResponseCode();
                if (httpStatus != HttpURLConnection.HTTP_OK) {
                    ret = false;
                }
            } catch (Exception e) {
                ret = false;
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * This overload sets no timeouts and no headers.
     */
    public boolean requestPost(int timeout, byte[] buff) {
        boolean ret = false;

        if(hConnection == null) {
            ret = false;
        } else {
            ret = true;
            try {
                hConnection.setRequestMethod("POST");
                hConnection.setDoInput(true);
                hConnection.setUseCaches(false);
                hConnection.connect();
                DataOutputStream dataOut = new DataOutputStream(hConnection.getOutputStream());
                dataOut.write(buff);
                dataOut.flush();
                dataOut.close();

                ret = true;
                mReceiveByteNum = 0;
                int httpStatus = hConnection.getResponseCode();
                if (httpStatus != HttpURLConnection.HTTP_OK) {
                    ret = false;
                }
            } catch (Exception e) {
                ret = false;
                e.printStackTrace();
            }
        }
        return ret;
    }


    /// The getRecvDataByteNum function.
    ///
    ///\return the number of bytes received.
    public int getRecvDataByteNum() {
        return mReceiveByteNum;
    }

    /**
     * Get receive buffer.
     *
     * @return mReceiveByte array.
     */
    public byte[] getRecvDataBuf() {
        return mReceiveByte;
    }

    /// The receiveData function.
    /// save data to buffer. if receive data over buffer length it will expand buffer.
    public void receiveData(){
        // Appends to the buffer from the current count rather than from zero, so calling it twice
        // after one request adds the stream's remaining bytes after the earlier ones.
        BufferedInputStream bis = null;
        try {
            if (hConnection != null){
                //get the input stream
                InputStream is = hConnection.getInputStream();
                bis = new BufferedInputStream(is, 64 * 1024);

                while (true) {
                    // Reads one byte at a time through a 64 KiB buffered stream until end of
                    // stream (-1).
                    int cha = bis.read();
                    if (cha == -1) {
                        break;
                    }
                    // The buffer is never full at this point, because stepAddBuf ran after the
                    // previous byte.
                    mReceiveByte[mReceiveByteNum] = (byte)cha;
                    mReceiveByteNum = mReceiveByteNum + 1;

                    stepAddBuf();
                }
                bis.close();
            }
        } catch (Exception e) {
            // On a read error the bytes already stored stay in the buffer and are counted.
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean receiveDataToFile(String filename){
        boolean ret = false;

        try {
            if (hConnection != null){
                BufferedInputStream bis = new BufferedInputStream(hConnection.getInputStream());

                File saveFile = new File(filename);
                // Passing false truncates and replaces any existing file rather than appending.
                FileOutputStream fileStream = new FileOutputStream(saveFile, false);

                if (fileStream != null) {
                    byte []buffer = new byte[1024];
                    int len = 0;
                    // Copies the body in chunks of up to 1024 bytes, writing only the len bytes
                    // actually read each time.
                    while ((len = bis.read(buffer)) != -1) {
                        fileStream.write(buffer, 0, len);
                    }

                    fileStream.flush();
                    fileStream.close();
                    bis.close();
                    // Returns true only after the whole stream has been copied and both streams
                    // closed; any exception leads to false.
                    return true;
                }

                bis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

}
