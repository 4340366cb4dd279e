/*
 * Gson model of a lookup reply. An outer envelope holds a result code, an id and error text, and a
 * nested body holds item details such as name, price, maker and images. @SerializedName maps the
 * snake_case keys; fields without it must match their JSON key exactly.
 */
package com.evvilio.network.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BarCodeQueryResponse {
  @SerializedName(value = "showapi_res_code")
  public Integer showapiResCode;
  @SerializedName(value = "showapi_res_id")
  public String showapiResId;
  @SerializedName(value = "showapi_res_error")
  public String showapiResError;

  @SerializedName(value = "showapi_res_body")
  public ShowapiResBody showapiResBody;

  public static class ShowapiResBody{
    public String img;
    public String note;
    public List<String> imgList;

    public String price;
    public String trademark;
    public String ycg;
    public String code;
    public String manuName;
    public Boolean flag;
    public String spec;
    public String goodsName;
    public String remark;
    public String manuAddress;
    public String goodsType;
    public String sptmImg;

    @SerializedName(value = "ret_code")
    public String retCode;
    @SerializedName(value = "showapi_fee_code")
    public Integer showapiFeeCode;
  }
}
