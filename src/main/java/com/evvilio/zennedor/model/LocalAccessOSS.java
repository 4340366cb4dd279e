/*
 * Holds temporary object-storage credentials (key pair, STS security token, endpoint and bucket)
 * together with a debug flag. It moves them between the network AccessOSS bean, a Gson JSON stream
 * and the database row handled by LocalAccessOSSDao. The expiration string is carried everywhere,
 * and expirationTime is derived from it as UTC epoch seconds when the object is built from
 * AccessOSS or read from JSON. The DAO stores and restores both values directly. JSON output
 * leaves out expirationTime, so read recomputes it rather than trusting a stored number.
 */
package com.evvilio.zennedor.model;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.utils.DateUtil;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.bean.AccessOSS;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LocalAccessOSS {
    /** 是否调试模式 */
    public boolean isDebug;
    /** 密匙ID */
    public String accessKeyId;
    /** 密匙内容 */
    public String accessKeySecret;
    /** 过期时间 */
    public String expiration;
    /**
     * 过期时间（UTC），从1970/01/01 00:00:00开始的秒数，由expiration计算得来；
     * 解析失败时为当前时间加30秒
     */
    public long expirationTime;
    /** STS securityToken */
    public String securityToken;
    /** endPoint */
    public String endpoint;
    /** bucketName */
    public String bucketName;

    public LocalAccessOSS() {

    }

    /**
     * Used by LocalAccessOSSDao.readEntity; takes expirationTime as given instead of recomputing
     * it from expiration.
     */
    public LocalAccessOSS(boolean isDebug, String accessKeyId, String accessKeySecret, String expiration, long
            expirationTime, String securityToken, String endpoint, String bucketName) {
        this.isDebug = isDebug;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.expiration = expiration;
        this.expirationTime = expirationTime;
        this.securityToken = securityToken;
        this.endpoint = endpoint;
        this.bucketName = bucketName;
    }

    /**
     * Copies each credential field from the network bean and derives expirationTime. A value that
     * fails to parse makes the credentials expire 30 seconds from now.
     */
    public LocalAccessOSS(boolean isDebug, AccessOSS accessOSS) {
        this.isDebug = isDebug;
        this.accessKeyId = accessOSS.accessKeyId;
        this.accessKeySecret = accessOSS.accessKeySecret;
        this.expiration = accessOSS.expiration;
        this.securityToken = accessOSS.securityToken;
        this.endpoint = accessOSS.endpoint;
        this.bucketName = accessOSS.bucketName;
        this.expirationTime = calExpirationInGMTFormat(this.expiration);
    }

    /**
     * Parses expiration as a UTC timestamp in the pattern yyyy-MM-dd'T'HH:mm:ss and returns whole
     * epoch seconds, dropping milliseconds (1500 ms becomes 1). DateFormat.parse does not need to
     * consume the whole string, so text after the seconds, such as fractional seconds or a zone
     * suffix, is ignored and the time is still read as UTC.
     */
    private long calExpirationInGMTFormat(String expiration) {
        long result = 0;
        try {
            // A new formatter is created on each call, so no SimpleDateFormat instance is shared
            // between threads.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date expirationDate = df.parse(expiration);
            result = expirationDate.getTime() / 1000;
        } catch (ParseException e) {
            if (OSSLog.isEnableLog()) {
                e.printStackTrace();
            }

            // The fallback reads the SDK's getFixedSkewedTimeMillis clock and divides by 1000 to
            // match the seconds unit of the success branch.
            long current = DateUtil.getFixedSkewedTimeMillis() / 1000;
            result = current + 30;// 解析失败时以当前时间加30秒作为过期时间
        }
        return result;
    }

    /**
     * 从JSON读取
     *
     * @param json JSON读取器
     * @return 读取到的对象
     * @throws IOException 读取失败
     */
    public static LocalAccessOSS read(JsonReader json) throws IOException {
        // Fields are read by name in any order, and unknown names are skipped. A JSON null for a
        // string field would make nextString throw; write avoids producing one by leaving null
        // fields out.
        LocalAccessOSS localAccessOSS = new LocalAccessOSS();
        json.beginObject();
        while (json.hasNext()) {
            switch (json.nextName()) {
                case "isDebug":
                    localAccessOSS.isDebug = json.nextBoolean();
                    break;
                case "accessKeyId":
                    localAccessOSS.accessKeyId = json.nextString();
                    break;
                case "accessKeySecret":
                    localAccessOSS.accessKeySecret = json.nextString();
                    break;
                case "expiration":
                    localAccessOSS.expiration = json.nextString();
                    break;
                case "securityToken":
                    localAccessOSS.securityToken = json.nextString();
                    break;
                case "endpoint":
                    localAccessOSS.endpoint = json.nextString();
                    break;
                case "bucketName":
                    localAccessOSS.bucketName = json.nextString();
                    break;
                default:
                    json.skipValue();
                    break;
            }
        }
        json.endObject();
        // expirationTime is never taken from JSON. It is recomputed here and stays 0 when
        // expiration is absent.
        if (localAccessOSS.expiration != null) {
            localAccessOSS.expirationTime = localAccessOSS.calExpirationInGMTFormat(localAccessOSS.expiration);
        }
        return localAccessOSS;
    }

    /**
     * Reads a JSON array of credential objects in order; an empty array gives an empty list.
     */
    public static List<LocalAccessOSS> readArray(JsonReader json) throws IOException {
        List<LocalAccessOSS> subDeviceList = new ArrayList<>();
        json.beginArray();
        while (json.hasNext()) {
            subDeviceList.add(read(json));
        }
        json.endArray();
        return subDeviceList;
    }

    /**
     * 写入JSON
     *
     * @param json           JSON写入器
     * @param localAccessOSS 要写入的对象
     * @throws IOException 写入失败
     */
    public static void write(JsonWriter json, LocalAccessOSS localAccessOSS) throws IOException {
        // Writes every field except expirationTime, which read derives again from expiration.
        json.beginObject();
        // With null serialization off, both the name and the value of any null field are left out.
        // The setting stays on the writer after this call returns.
        json.setSerializeNulls(false);
        json.name("isDebug").value(localAccessOSS.isDebug);
        json.name("accessKeyId").value(localAccessOSS.accessKeyId);
        json.name("accessKeySecret").value(localAccessOSS.accessKeySecret);
        json.name("expiration").value(localAccessOSS.expiration);
        json.name("securityToken").value(localAccessOSS.securityToken);
        json.name("endpoint").value(localAccessOSS.endpoint);
        json.name("bucketName").value(localAccessOSS.bucketName);
        json.endObject();
    }

    /**
     * Writes the list as a JSON array, delegating each element to the single-object write, in the
     * shape readArray reads back.
     */
    public static void write(JsonWriter json, List<LocalAccessOSS> localAccessOSSList) throws IOException {
        json.beginArray();
        for (LocalAccessOSS localAccessOSS : localAccessOSSList) {
            write(json, localAccessOSS);
        }
        json.endArray();
    }

    /**
     * 返回 accessKeyId
     *
     * @return accessKeyId
     */
    public String getAccessKeyId() {
        return accessKeyId;
    }

    /**
     * 返回 accessKeySecret
     *
     * @return accessKeySecret
     */
    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    /**
     * Builds a new network bean from the six credential fields; isDebug and expirationTime are not
     * carried over.
     */
    public AccessOSS getAccessOSS() {
        AccessOSS accessOSS = new AccessOSS();
        accessOSS.accessKeyId = this.accessKeyId;
        accessOSS.accessKeySecret = this.accessKeySecret;
        accessOSS.expiration = this.expiration;
        accessOSS.securityToken = this.securityToken;
        accessOSS.endpoint = this.endpoint;
        accessOSS.bucketName = this.bucketName;
        return accessOSS;
    }

    /**
     * 返回 bucketName
     *
     * @return bucketName
     */
    public String getBucketName() {
        return bucketName;
    }

    /**
     * 返回 endpoint
     *
     * @return endpoint
     */
    public String getEndpoint() {
        return endpoint;
    }

    /**
     * 返回 过期时间
     *
     * @return 过期时间
     */
    public String getExpiration() {
        return expiration;
    }

    /**
     * 返回 过期时间（UTC）：秒（从1970/01/01 00:00:00开始）
     *
     * @return 过期时间（UTC）：秒（从1970/01/01 00:00:00开始）
     */
    public long getExpirationTime() {
        return expirationTime;
    }

    /**
     * 返回 是否是调试模式
     *
     * @return 是否是调试模式
     */
    public boolean getIsDebug() {
        return isDebug;
    }

    /**
     * 返回 securityToken
     *
     * @return securityToken
     */
    public String getSecurityToken() {
        return securityToken;
    }

    /**
     * 设置 accessKeyId
     *
     * @param accessKeyId accessKeyId
     */
    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    /**
     * 设置 accessKeySecret
     *
     * @param accessKeySecret accessKeySecret
     */
    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    /**
     * 设置 bucketName
     *
     * @param bucketName bucketName
     */
    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * 设置 endpoint
     *
     * @param endpoint endpoint
     */
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * 设置 过期时间
     *
     * @param expiration 过期时间
     */
    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    /**
     * 设置 过期时间（UTC）：秒（从1970/01/01 00:00:00开始）
     *
     * @param expirationTime 过期时间（UTC）：秒（从1970/01/01 00:00:00开始）
     */
    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * 设置 是否是调试模式
     *
     * @param isDebug 是否是调试模式
     */
    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * 设置 securityToken
     *
     * @param securityToken securityToken
     */
    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
