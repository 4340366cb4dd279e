/*
 * Keeps the app's login session, account identity, merchant and staff settings in one private
 * SharedPreferences file, with each value also held in an in-memory field. Each getter reads its
 * key from the file on first use and then serves the cached field. Each setter writes the file
 * first and then updates the field. The saveUserInfo overloads and clear() write several of these
 * keys as one step for each kind of login. The role and permission checks combine the stored clerk
 * type with the serialized AccountLoginItem to decide what a staff user may do. init must run
 * before any other method, because every read and write goes through mPref.
 */
package com.evvilio.zennedor.common.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.common.model.enums.BtnPermission;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.response.data.AccountLoginItem;
import com.evvilio.network.util.JsonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * An enum with a single constant gives one process-wide instance, so every caller shares the same
 * preference handle and the same cached fields.
 */
public enum  PlatformPreference  {

    INSTANCE;

    public static final String TAG = PlatformPreference.class.getSimpleName();

    /**
     * Account type codes stored under LEMON_ACCOUNT_TYPE; ACCOUNT_TYPE_MOBILE is both the read
     * default and the value clear() restores.
     */
    public static final int ACCOUNT_TYPE_MOBILE = 0;
    public static final int ACCOUNT_TYPE_WEIXIN = 1;
    public static final int ACCOUNT_TYPE_ACCOUNT = 2;
    public static final int ACCOUNT_TYPE_STAFF = 3;

    public static final String SHARED_PREFERENCES_COMMON_FILE = "lemon_shared_file";
    public static final String LEMON_ACCOUNT_TYPE = "account_type_key";
    public static final String LEMON_KEY_MOBILE = "user_mobile_key";
    public static final String LEMON_KEY_UID = "user_id_key";
    public static final String LEMON_KEY_TOKEN = "user_token_key";
    public static final String LEMON_IM_UID = "im_uid_key";
    public static final String LEMON_IM_PWD = "im_pwd_key";
    public static final String STAFF_ACCOUNT = "staff_account_key";
    public static final String STAFF_PWD = "staff_pwd_key";
    public static final String LEMON_KEY_TOKEN_ETIME = "token_etime";
    public static final String LEMON_NICK_NAME = "user_nick_name";
    public static final String AGREE_WELCOME_PAGE_PRIVACY_POLICY = "agree_welcome_page_privacy_policy";
    public static final String MERCHANT_ID = "merchant_id";
    public static final String CACHE_SUB_SHOPINFO = "cache_sub_shopinfo";
    public static final String CACHE_MEMBER_CARD = "cache_member_card";
    public static final String AUTH_TYPE = "auth_type";
    public static final String AUTH_EXPIRE = "auth_expire";
    public static final String AID_MODE = "aid_mode";
    public static final String CANCELLATION_APPLICATION = "cancellation_application";
    public static final String STAFF_POSITION = "staff_position";
    public static final String MERCHANT_NAME = "merchant_name";
    public static final String ACCOUNT_LOGIN_ITEM = "account_login_item";

    public static final String SERVER_ROUTE = "server_route";
    public static final String STAFF_NOTE1 = "staff_note1";
    public static final String STAFF_NOTE2 = "staff_note2";
    public static final String USER_AVATAR = "user_avatar";
    public static final String STAFF_AUTH_LEVEL = "staff_auth_level";

    /**
     * Values stored under CLERK_TYPE; isMainAccount and isStaffAccount compare against these two
     * strings, so any other value counts as neither kind of account.
     */
    public static final String CLERK_TYPE = "clerk_type";
    public static final String CLERK_TYPE_SHOPKEEPER = "shopkeeper";//店家
    public static final String CLERK_TYPE_CLERK = "clerk";//店員

    public static final String LEMON_KEY_SENIOR = "senior";

    /**
     * Null until init runs, so any getter or setter called earlier throws NullPointerException
     * when it dereferences it.
     */
    private SharedPreferences mPref;

    /**
     * Lazy caches for the stored values: null (or, for some strings, empty) means the key has not
     * been read yet, so the next getter reads it from mPref.
     */
    private Integer mAccountType;
    private String mUserMobile;
    private String mUserId;
    private String mToken;
    private String mImUid;
    private String mImPwd;
    private String mNickName;
    private String mUserAvatar;
    private Boolean agreeWelcomePagePrivacyPolicy;
    private String merchantId;
    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;
    private Integer authType;
    private Long authExpire;
    private String mAidMode;
    private Boolean cancellationApplication;
    private Integer staffPosition;
    private String merchantName;
    private AccountLoginItem accountLoginItem;

    private Integer mSenior;

    private String serverRoute;
    private String mStaffNote1;
    private String mStaffNote2;
    private String staffAuthLevel;
    private String clerkType;
    private String staffAccount;
    private String staffPwd;

    private Float tokenETime;

    /**
     * Must run once, before any other call, with a Context; MODE_PRIVATE keeps the file readable
     * only by this app.
     */
    public void init(Context context) {
        mPref = context.getSharedPreferences(SHARED_PREFERENCES_COMMON_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Returns ACCOUNT_TYPE_MOBILE when no type was ever stored, and caches that default so later
     * calls skip the file.
     */
    public int getAccountType() {
        if (mAccountType == null) {
            mAccountType = mPref.getInt(LEMON_ACCOUNT_TYPE, ACCOUNT_TYPE_MOBILE);
        }
        return mAccountType;
    }

    /**
     * Re-reads the file whenever the cache is null or empty, so a stored empty string is fetched
     * again on every call rather than cached.
     */
    public String getUserMobile() {
        if (TextUtils.isEmpty(mUserMobile)) {
            mUserMobile = mPref.getString(LEMON_KEY_MOBILE, null);
        }
        return mUserMobile;
    }

    public String getUserId() {
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = mPref.getString(LEMON_KEY_UID, null);
        }
        return mUserId;
    }

    public String getToken() {
        if (TextUtils.isEmpty(mToken)) {
            mToken = mPref.getString(LEMON_KEY_TOKEN, null);
        }
        return mToken;
    }

    /**
     * A stored value of 0f means no expiry time was saved, because setTokenETime writes 0 for null
     * and the read default is also 0f.
     */
    public Float getTokenETime() {
        if (tokenETime == null) {
            tokenETime = mPref.getFloat(LEMON_KEY_TOKEN_ETIME, 0f);
        }
        return tokenETime;
    }

    public String getUserAvatar() {
        if (TextUtils.isEmpty(mUserAvatar)) {
            mUserAvatar = mPref.getString(USER_AVATAR, null);
        }
        return mUserAvatar;
    }


    public String getImUid() {
        if (TextUtils.isEmpty(mImUid)) {
            mImUid = mPref.getString(LEMON_IM_UID, null);
        }
        return mImUid;
    }

    public String getImPwd() {
        if (TextUtils.isEmpty(mImPwd)) {
            mImPwd = mPref.getString(LEMON_IM_PWD, null);
        }
        return mImPwd;
    }

    public String getStaffAccount() {
        if (TextUtils.isEmpty(staffAccount)) {
            staffAccount = mPref.getString(STAFF_ACCOUNT, null);
        }
        return staffAccount;
    }

    public String getStaffPwd() {
        if (TextUtils.isEmpty(staffPwd)) {
            staffPwd = mPref.getString(STAFF_PWD, null);
        }
        return staffPwd;
    }


    public String getNickName() {
        if (TextUtils.isEmpty(mNickName)) {
            mNickName = mPref.getString(LEMON_NICK_NAME, null);
        }
        return mNickName;
    }

    public boolean getAgreeWelcomePagePrivacyPolicy() {
        if (agreeWelcomePagePrivacyPolicy == null) {
            agreeWelcomePagePrivacyPolicy = mPref.getBoolean(AGREE_WELCOME_PAGE_PRIVACY_POLICY, false);
        }
        return agreeWelcomePagePrivacyPolicy;
    }

    /**
     * Unlike the TextUtils.isEmpty getters above, this caches an empty string once read; only null
     * triggers another read.
     */
    public String getMerchantId() {
        if (merchantId == null) {
            merchantId = mPref.getString(MERCHANT_ID, null);
        }
        return merchantId;
    }

    /**
     * The sub-shop is stored as a JSON string and parsed on first access; an absent key hands null
     * to JsonUtil, and the result is cached only when non-null.
     */
    public SubShopInfo getSubShopInfo() {
        if (subShopInfo == null) {
            subShopInfo = JsonUtil.parseJStr2Object(SubShopInfo.class, getString(CACHE_SUB_SHOPINFO));
        }
        return subShopInfo;
    }

    /**
     * Same JSON-string caching as getSubShopInfo, under the member card key.
     */
    public ActivityBrief getMemberCard() {
        if (memberCard == null) {
            memberCard = JsonUtil.parseJStr2Object(ActivityBrief.class, getString(CACHE_MEMBER_CARD));
        }
        return memberCard;
    }

    public Integer getAuthType() {
        if (authType == null) {
            authType = mPref.getInt(AUTH_TYPE, 0);
        }
        return authType;
    }

    public Long getAuthExpire() {
        if (authExpire == null) {
            authExpire = mPref.getLong(AUTH_EXPIRE, 0);
        }
        return authExpire;
    }

    public String getAidMode() {
        if (mAidMode == null) {
            mAidMode = mPref.getString(AID_MODE, null);
        }
        return mAidMode;
    }

    public boolean getCancellationApplication() {
        if (cancellationApplication == null) {
            cancellationApplication = mPref.getBoolean(CANCELLATION_APPLICATION, false);
        }
        return cancellationApplication;
    }

    public Integer getStaffPosition() {
        if (staffPosition == null) {
            staffPosition = mPref.getInt(STAFF_POSITION, 0);
        }
        return staffPosition;
    }

    public String getMerchantName() {
        if (merchantName == null) {
            merchantName = mPref.getString(MERCHANT_NAME, null);
        }
        return merchantName;
    }

    /**
     * Deserializes the Java-serialized login item on first use. If reading fails, the field stays
     * null, so the next call tries again.
     */
    public AccountLoginItem getAccountLoginItem() {
        if (accountLoginItem == null) {
            try {
                accountLoginItem = (AccountLoginItem) readObject(ACCOUNT_LOGIN_ITEM);
            } catch (IOException | ClassNotFoundException e) {
                // An InvalidClassException means the stored bytes no longer match the current
                // AccountLoginItem class; an event is posted so listeners can treat the saved
                // login as unusable, and this repeats on every failing call.
                if (e instanceof InvalidClassException) {
                    // 账号设置异常
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_LOGIN_INFO_INVALID);
                }
                e.printStackTrace();
                Log.e(TAG, "readObject error", e);
            }
        }
        return accountLoginItem;
    }

    /**
     * Returns -1 when no value has been saved, which keeps the unset state apart from any saved 0.
     */
    public Integer getSenior() {
        if (mSenior == null) {
            mSenior = mPref.getInt(LEMON_KEY_SENIOR, -1);
        }
        return mSenior;
    }

    /**
     * The caller's default is cached as the route when the key is absent. For example, a first
     * call with "a" and nothing stored caches "a", and a later call with "b" still returns "a". An
     * empty default is read again on each call.
     */
    public String getServerRoute(String defStr) {
        if (TextUtils.isEmpty(serverRoute)) {
            serverRoute = mPref.getString(SERVER_ROUTE, defStr);
        }
        return serverRoute;
    }

    public String getStaffNote1() {
        if (mStaffNote1 == null) {
            mStaffNote1 = mPref.getString(STAFF_NOTE1, null);
        }
        return mStaffNote1;
    }

    public String getStaffNote2() {
        if (mStaffNote2 == null) {
            mStaffNote2 = mPref.getString(STAFF_NOTE2, null);
        }
        return mStaffNote2;
    }

    public String getStaffAuthLevel() {
        if (staffAuthLevel == null) {
            staffAuthLevel = mPref.getString(STAFF_AUTH_LEVEL, null);
        }
        return staffAuthLevel;
    }

    public String getClerkType() {
        if (clerkType == null) {
            clerkType = mPref.getString(CLERK_TYPE, null);
        }
        return clerkType;
    }

    /**
     * Uncached raw read; returns null when the key is absent.
     */
    public String getString(String key) {
        return mPref.getString(key, null);
    }

    /**
     * Saves a mobile or social login: stores the identity, token, expiry and IM credentials, and
     * clears the staff login item, account and password so no staff state carries over.
     */
    public void saveUserInfo(
            int accountType,
            String mobile,
            String userId,
            String token,
            Float tokenETime,
            String imPwd,
            String imUid
    ) {
        setAccountType(accountType);
        setUserMobile(mobile);
        setUserId(userId);
        setToken(token);
        setTokenETime(tokenETime);
        setImPwd(imPwd);
        setImUid(imUid);
        // Writing null serializes a null reference, so the stored string is non-empty but
        // readObject later yields null.
        setAccountLoginItem(null);
        setStaffAccount(null);
        setStaffPwd(null);
    }

    /**
     * 店小二登录存储的账号信息不一样
     * @param accountType
     * @param userId
     * @param token
     */
    public void saveUserInfo(
            int accountType,
            String userId,
            String token
    ) {
        // This overload does not touch the token expiry, staff account or staff password, so any
        // earlier values of those stay stored.
        setAccountType(accountType);
        setUserId(userId);
        setToken(token);
        setUserMobile(null);
        setImPwd(null);
        setImUid(null);
        setAccountLoginItem(null);
    }

    /**
     * 店小二登录存储的账号信息不一样
     * @param accountType
     * @param userId
     * @param token
     * @param tokenETime
     * @param accountLoginItem
     */
    public void saveUserInfo(
            int accountType,
            String userId,
            String token,
            Float tokenETime,
            AccountLoginItem accountLoginItem,
            String staffAccount,
            String staffPwd
    ) {
        // Saves a staff login: stores the token, expiry, serialized login item and staff
        // credentials, and blanks the mobile and IM fields left by any earlier login.
        setAccountType(accountType);
        setUserId(userId);
        setToken(token);
        setTokenETime(tokenETime);
        setAccountLoginItem(accountLoginItem);
        setStaffAccount(staffAccount);
        setStaffPwd(staffPwd);
        setUserMobile(null);
        setImPwd(null);
        setImUid(null);
    }



    /**
     * Resets the per-user keys and sets the account type back to mobile. Clerk type, merchant
     * name, sub-shop, member card, token expiry, auth values and server route are left as they
     * are, so isMainAccount and isStaffAccount still reflect the previous clerk type after this
     * call.
     */
    public void clear() {
        setToken(null);
        setUserId(null);
        setImUid(null);
        setImPwd(null);
        setStaffAccount(null);
        setStaffPwd(null);
        setMerchantId(null);
        setUserMobile(null);
        setNickName(null);
        setAccountLoginItem(null);
        setUserAvatar(null);
        setAccountType(ACCOUNT_TYPE_MOBILE);
    }

    public void setAccountType(int accountType) {
        // Each setter commits the file first and then updates the cache; apply() updates the
        // in-memory preferences at once and writes to disk asynchronously.
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(LEMON_ACCOUNT_TYPE, accountType);
        editor.apply();
        mAccountType = accountType;
    }

    public void setUserMobile(String userMobile) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(LEMON_KEY_MOBILE, userMobile);
        editor.apply();
        mUserMobile = userMobile;
    }

    public void setUserId(String userId) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(LEMON_KEY_UID, userId);
        editor.apply();
        this.mUserId = userId;
    }

    public void setToken(String token) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(LEMON_KEY_TOKEN, token);
        editor.apply();
        this.mToken = token;
    }

    /**
     * A null expiry is stored as 0, but the cache is set to null, so the next getTokenETime
     * re-reads the file and returns 0.0 rather than null.
     */
    public void setTokenETime(Float tokenETime) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putFloat(LEMON_KEY_TOKEN_ETIME, tokenETime == null ? 0:tokenETime);
        editor.apply();
        this.tokenETime = tokenETime;
    }

    public void setUserAvatar(String userAvatar) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(USER_AVATAR, userAvatar);
        editor.apply();
        this.mUserAvatar = userAvatar;
    }

    public void setImUid(String jchatUid) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(LEMON_IM_UID, jchatUid);
        editor.apply();
        this.mImUid = jchatUid;
    }

    public void setImPwd(String jchatPwd) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(LEMON_IM_PWD, jchatPwd);
        editor.apply();
        this.mImPwd = jchatPwd;
    }

    public void setStaffAccount(String staffAccount) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(STAFF_ACCOUNT, staffAccount);
        editor.apply();
        this.staffAccount = staffAccount;
    }

    public void setStaffPwd(String staffPwd) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(STAFF_PWD, staffPwd);
        editor.apply();
        this.staffPwd = staffPwd;
    }

    public void setNickName(String nickName) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(LEMON_NICK_NAME, nickName);
        editor.apply();
        this.mNickName = nickName;
    }


    public void setAgreeWelcomePagePrivacyPolicy(boolean agreeWelcomePagePrivacyPolicy) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(AGREE_WELCOME_PAGE_PRIVACY_POLICY, agreeWelcomePagePrivacyPolicy);
        editor.apply();
        this.agreeWelcomePagePrivacyPolicy = agreeWelcomePagePrivacyPolicy;
    }

    public void setMerchantId(String merchantId) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(MERCHANT_ID, merchantId);
        editor.apply();
        this.merchantId = merchantId;
    }

    /**
     * Serializes to JSON before storing; a null argument stores null for the key, and the getter
     * then finds nothing to parse.
     */
    public void setSubShopInfo(SubShopInfo subShopInfo) {
        setString(CACHE_SUB_SHOPINFO, subShopInfo == null ? null : JsonUtil.parseObject2Str(subShopInfo));
        this.subShopInfo = subShopInfo;
    }

    /**
     * Same as setSubShopInfo, but it writes with commit(), which blocks until the data is on disk,
     * so the value survives if the process ends right after.
     */
    public void setSubShopInfoCommit(SubShopInfo subShopInfo) {
        setStringCommit(CACHE_SUB_SHOPINFO, subShopInfo == null ? null : JsonUtil.parseObject2Str(subShopInfo));
        this.subShopInfo = subShopInfo;
    }

    public void setMemberCard(ActivityBrief memberCard) {
        setString(CACHE_MEMBER_CARD, memberCard == null ? null : JsonUtil.parseObject2Str(memberCard));
        this.memberCard = memberCard;
    }

    public void setMemberCardCommit(ActivityBrief memberCard) {
        setStringCommit(CACHE_MEMBER_CARD, memberCard == null ? null : JsonUtil.parseObject2Str(memberCard));
        this.memberCard = memberCard;
    }

    public void setAuthType(int authType) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(AUTH_TYPE, authType);
        editor.apply();
        this.authType = authType;
    }

    public void setAuthExpire(long expire) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putLong(AUTH_EXPIRE, expire);
        editor.apply();
        this.authExpire = expire;
    }

    public void setAidMode(String aidMode) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(AID_MODE, aidMode);
        editor.apply();
        this.mAidMode = aidMode;
    }

    public void setCancellationApplication(boolean cancellationApplication) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(CANCELLATION_APPLICATION, cancellationApplication);
        editor.apply();
        this.cancellationApplication = cancellationApplication;
    }

    public void setStaffPosition(int staff) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(STAFF_POSITION, staff);
        editor.apply();
        this.staffPosition = staff;
    }

    public void setMerchantName(String merchantName) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(MERCHANT_NAME, merchantName);
        editor.apply();
        this.merchantName = merchantName;
    }

    /**
     * The cache is updated even when writeObject fails and only logs, so in that case the
     * in-memory item and the stored bytes can differ until the next restart.
     */
    public void setAccountLoginItem(AccountLoginItem accountLoginItem) {
        writeObject(ACCOUNT_LOGIN_ITEM, accountLoginItem);
        this.accountLoginItem = accountLoginItem;
    }

    public void setSenior(int senior) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(LEMON_KEY_SENIOR, senior);
        editor.apply();
        mSenior = senior;
    }

    public void setServerRoute(String serverRoute) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(SERVER_ROUTE, serverRoute);
        editor.apply();
        this.serverRoute = serverRoute;
    }

    public void setStaffNote1(String staffNote1) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(STAFF_NOTE1, staffNote1);
        editor.apply();
        this.mStaffNote1 = staffNote1;
    }

    public void setStaffNote2(String staffNote2) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(STAFF_NOTE2, staffNote2);
        editor.apply();
        this.mStaffNote2 = staffNote2;
    }

    /**
     * Updates the value that getStaffAuthLevel reads, under STAFF_AUTH_LEVEL.
     */
    public void settStaffAuthLevel(String staffAuthLevel) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(STAFF_AUTH_LEVEL, staffAuthLevel);
        editor.apply();
        this.staffAuthLevel = staffAuthLevel;
    }
    public void setClerkType(String clerkType) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(CLERK_TYPE, clerkType);
        editor.apply();
        this.clerkType = clerkType;
    }

    /**
     * Uncached write used by the JSON and serialized-object setters; those callers keep their own
     * cache fields up to date.
     */
    public void setString(String key, String value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Synchronous variant: commit() writes to disk before returning, unlike setString's apply().
     */
    public void setStringCommit(String key, String value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Stores any Serializable object as a Base64 string of its Java serialization. Any exception,
     * such as a non-serializable field, is logged and leaves the old stored value in place.
     */
    public void writeObject(String key, Object object) {
        // 创建字节输出流
        ByteArrayOutputStream baos;
        try {
            baos = new ByteArrayOutputStream();
            // 创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(object);
            // 将字节流编码成base64的字符串
            byte[] bytes = baos.toByteArray();
            // Base64.DEFAULT inserts line breaks; readObject decodes with the same flag, so both
            // sides must keep matching flags.
            String oAuth_Base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
            setString(key, oAuth_Base64);
        } catch (Exception e) {
            Log.e(TAG, "saveObject error", e);
        }
    }

    /**
     * Reverses writeObject. A missing or empty key returns null without error, while corrupt or
     * incompatible bytes throw IOException or ClassNotFoundException to the caller.
     */
    public Object readObject(String key) throws IOException, ClassNotFoundException {
        String productBase64 = getString(key);
        if (TextUtils.isEmpty(productBase64)) {
            return null;
        }
        // 读取字节
        byte[] base64 = Base64.decode(productBase64, Base64.DEFAULT);
        // 封装到字节流
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        // 再次封装
        ObjectInputStream bis = new ObjectInputStream(bais);
        // 读取对象
        return bis.readObject();
    }

    /**
     * 是否为总账号
     * @return
     */
    public boolean isMainAccount() {
        // INSTANCE is the same object as this, so the shared cache is used either way; an unset
        // clerk type makes both this and isStaffAccount false.
        return CLERK_TYPE_SHOPKEEPER.equals(INSTANCE.getClerkType());
    }

    /**
     * 是否为店员
     * @return
     */
    public boolean isStaffAccount() {
        return CLERK_TYPE_CLERK.equals(INSTANCE.getClerkType());
    }

    /**
     * Each role check requires a staff clerk type, a readable login item and a non-null default
     * role, then compares that role with one or more AccountItem.Account values; a shopkeeper
     * therefore never matches any role.
     */
    public boolean isRootRole() {
        // The stored AccountLoginItem is read through its AccountItem supertype; a failed read
        // leaves it null and the check returns false.
        AccountItem item = INSTANCE.getAccountLoginItem();
        return isStaffAccount() && item != null
                && item.getDefaultRole() != null
                && item.getDefaultRole() == AccountItem.Account.ROOT.getValue();
    }

    public boolean isFinancialRole() {
        AccountItem item = INSTANCE.getAccountLoginItem();
        return isStaffAccount() && item != null
                && item.getDefaultRole() != null
                && item.getDefaultRole() == AccountItem.Account.FinanceAccount.getValue();
    }

    /**
     * True for root, base or finance staff, so it also matches staff who fail isFinancialRole,
     * such as a root user.
     */
    public boolean isFinancialAuthorityRole() {
        AccountItem item = INSTANCE.getAccountLoginItem();
        return isStaffAccount() && item != null
                && item.getDefaultRole() != null
                && (item.getDefaultRole() == AccountItem.Account.ROOT.getValue()
                || item.getDefaultRole() == AccountItem.Account.BASE.getValue()
                || item.getDefaultRole() == AccountItem.Account.FinanceAccount.getValue());
    }

    public boolean isPhoneSortRole() {
        AccountItem item = INSTANCE.getAccountLoginItem();
        return isStaffAccount() && item != null
                && item.getDefaultRole() != null
                && item.getDefaultRole() == AccountItem.Account.PhoneSortAccount.getValue();
    }

    /**
     * Same pattern as isFinancialAuthorityRole: root, base and phone-sort staff all pass.
     */
    public boolean isPhoneSortAuthorityRole() {
        AccountItem item = INSTANCE.getAccountLoginItem();
        return isStaffAccount() && item != null
                && item.getDefaultRole() != null
                && (item.getDefaultRole() == AccountItem.Account.ROOT.getValue()
                || item.getDefaultRole() == AccountItem.Account.BASE.getValue()
                || item.getDefaultRole() == AccountItem.Account.PhoneSortAccount.getValue());
    }

    public boolean isBaseRole() {
        AccountItem item = INSTANCE.getAccountLoginItem();
        return isStaffAccount() && item != null
                && item.getDefaultRole() != null
                && item.getDefaultRole() == AccountItem.Account.BASE.getValue();
    }

    public boolean isBillingRole() {
        AccountItem item = INSTANCE.getAccountLoginItem();
        return isStaffAccount() && item != null
                && item.getDefaultRole() != null
                && item.getDefaultRole() == AccountItem.Account.BILLING.getValue();
    }

    public boolean isPrintOrderRole() {
        AccountItem item = INSTANCE.getAccountLoginItem();
        return isStaffAccount() && item != null
                && item.getDefaultRole() != null
                && item.getDefaultRole() == AccountItem.Account.PrintOrderAccount.getValue();
    }

    /**
     * Checks only the item's explicit permission id list and ignores roles. Non-staff users and
     * staff without a login item always get false.
     */
    public boolean existPermission(int permissionId) {
        AccountItem accountLoginItem = INSTANCE.getAccountLoginItem();
        if (isStaffAccount() && accountLoginItem != null) {
            List<Integer> permissions = accountLoginItem.permission;
            return permissions!=null && permissions.contains(permissionId);
        } else {
            return false;
        }
    }

    public boolean existPermission(BtnPermission permission) {
        AccountItem accountLoginItem = INSTANCE.getAccountLoginItem();
        if (isStaffAccount() && accountLoginItem != null) {
            // A staff user whose default role is in the button's role list is granted the button
            // before the id list is consulted.
            if(permission.getRoleList().contains(accountLoginItem.getDefaultRoleX())) {
                return true;
            }
            List<Integer> permissions = accountLoginItem.permission;
            return permissions!=null && permissions.contains(permission.getValue());
        } else {
            return false;
        }
    }

    /**
     * Shopkeepers pass every button check; everyone else goes through existPermission.
     */
    public boolean checkPermission(BtnPermission permission) {
        return isMainAccount() || existPermission(permission);
     }

    /**
     * Only finance-role staff are limited by the id list; everyone else passes. For example, a
     * shopkeeper gets true for any id, while a finance user gets true only if the id is in their
     * permission list.
     */
    public boolean permissionCheck(int permissionId) {
        return isFinancialRole() ? existPermission(permissionId) : true;
    }
}
