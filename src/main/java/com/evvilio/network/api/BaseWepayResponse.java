/*
 * XML reply model for the SimpleXML converter, and also Parcelable so it can be written into and
 * restored from a Parcel. The root element must be named xml. strict = false ignores unknown
 * elements, and required = false on every field leaves a missing element as null instead of
 * failing the parse. data = true writes values as CDATA when serialized.
 */
package com.evvilio.network.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "xml", strict = false)
public class BaseWepayResponse implements Parcelable {
  @Element(name = "return_code", data = true, required = false)
  protected String returnCode;
  @Element(name = "return_msg", data = true, required = false)
  protected String returnMsg;
  @Element(name = "result_code", data = true, required = false)
  protected String resultCode;
  @Element(name = "err_code", data = true, required = false)
  protected String errCode;
  @Element(name = "err_code_des", data = true, required = false)
  protected String errCodeDes;

  public BaseWepayResponse() {
  }

  public BaseWepayResponse(String returnCode, String returnMsg) {
    this.returnCode = returnCode;
    this.returnMsg = returnMsg;
  }

  /**
   * Reads the five strings in exactly the order writeToParcel writes them; changing one order
   * without the other shifts every field into the wrong slot.
   */
  protected BaseWepayResponse(Parcel in) {
    returnCode = in.readString();
    returnMsg = in.readString();
    resultCode = in.readString();
    errCode = in.readString();
    errCodeDes = in.readString();
  }

  public String getErrCode() {
    return errCode;
  }

  public String getErrCodeDes() {
    return errCodeDes;
  }

  public String getResultCode() {
    return resultCode;
  }

  public String getReturnCode() {
    return returnCode;
  }

  public String getReturnMsg() {
    return returnMsg;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(returnCode);
    parcel.writeString(returnMsg);
    parcel.writeString(resultCode);
    parcel.writeString(errCode);
    parcel.writeString(errCodeDes);
  }
}
