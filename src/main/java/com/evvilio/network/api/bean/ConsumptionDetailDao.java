/*
 * Maps ConsumptionDetail objects to rows of the CONSUMPTION_DETAIL SQLite table through greenDAO,
 * keyed by the text column PRIZE_ID. Several places share one 43-column order: the Properties
 * ordinals, the column list in createTable, the 1-based bind indexes in both bindValues overloads
 * and the cursor offsets in both readEntity methods. A column is therefore added or moved in all
 * of them together. PaymentDate values pass through a converter on write and read. The
 * deep-loading methods build a cached SELECT that LEFT JOINs the MAPPING table on PRIZE_ID and
 * read each row's entity plus its Mapping, which needs the DaoSession given to the two-argument
 * constructor.
 */
package com.evvilio.network.api.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evvilio.zennedor.model.DaoSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "CONSUMPTION_DETAIL".
*/
public class ConsumptionDetailDao extends AbstractDao<ConsumptionDetail, String> {

    /**
     * Table name for this DAO; createTable, dropTable and the deep SELECT spell it out literally
     * in their SQL, so a rename has to touch those strings too.
     */
    public static final String TABLENAME = "CONSUMPTION_DETAIL";

    /**
     * Properties of entity ConsumptionDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property records its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the cursor offset within a row and one less than the bind index,
         * e.g. NickName at ordinal 0 is bound at index 1 and read at offset + 0.
         */
        public final static Property NickName = new Property(0, String.class, "nickName", false, "NICK_NAME");
        public final static Property Avatar = new Property(1, String.class, "avatar", false, "AVATAR");
        /**
         * Primitive types here (long, double) mark NOT NULL columns that bindValues always binds
         * and readEntity reads without a null check; boxed types such as Double or Integer mark
         * nullable columns.
         */
        public final static Property AwardId = new Property(2, long.class, "awardId", false, "AWARD_ID");
        public final static Property Uid = new Property(3, String.class, "uid", false, "UID");
        public final static Property Price = new Property(4, double.class, "price", false, "PRICE");
        /**
         * The only property with the primary-key flag set; its ordinal 5 is why readKey reads
         * offset + 5 and bindValues binds prizeId at index 6.
         */
        public final static Property PrizeId = new Property(5, String.class, "prizeId", true, "PRIZE_ID");
        public final static Property PrizeTime = new Property(6, long.class, "prizeTime", false, "PRIZE_TIME");
        public final static Property Discount = new Property(7, Double.class, "discount", false, "DISCOUNT");
        public final static Property AwardName = new Property(8, String.class, "awardName", false, "AWARD_NAME");
        public final static Property ConsumeTime = new Property(9, long.class, "consumeTime", false, "CONSUME_TIME");
        public final static Property StoryId = new Property(10, String.class, "storyId", false, "STORY_ID");
        public final static Property Money = new Property(11, double.class, "money", false, "MONEY");
        public final static Property CreditLtd = new Property(12, double.class, "creditLtd", false, "CREDIT_LTD");
        public final static Property CreditUsed = new Property(13, double.class, "creditUsed", false, "CREDIT_USED");
        public final static Property Username = new Property(14, String.class, "username", false, "USERNAME");
        public final static Property UserNameFirstLetter = new Property(15, String.class, "userNameFirstLetter", false, "USER_NAME_FIRST_LETTER");
        public final static Property Mobile = new Property(16, String.class, "mobile", false, "MOBILE");
        public final static Property TicketDescribe = new Property(17, String.class, "ticketDescribe", false, "TICKET_DESCRIBE");
        public final static Property Note = new Property(18, String.class, "note", false, "NOTE");
        public final static Property Birthday = new Property(19, String.class, "birthday", false, "BIRTHDAY");
        public final static Property P_endtime = new Property(20, long.class, "p_endtime", false, "P_ENDTIME");
        public final static Property CardLevel = new Property(21, String.class, "cardLevel", false, "CARD_LEVEL");
        public final static Property Remark = new Property(22, String.class, "remark", false, "REMARK");
        public final static Property RemarkFirstLetter = new Property(23, String.class, "remarkFirstLetter", false, "REMARK_FIRST_LETTER");
        public final static Property Address1 = new Property(24, String.class, "address1", false, "ADDRESS1");
        public final static Property Address2 = new Property(25, String.class, "address2", false, "ADDRESS2");
        public final static Property Address3 = new Property(26, String.class, "address3", false, "ADDRESS3");
        public final static Property CardStatus = new Property(27, Integer.class, "cardStatus", false, "CARD_STATUS");
        public final static Property CardIssuer = new Property(28, String.class, "cardIssuer", false, "CARD_ISSUER");
        public final static Property Mch_sn = new Property(29, String.class, "mch_sn", false, "MCH_SN");
        public final static Property MchName = new Property(30, String.class, "mchName", false, "MCH_NAME");
        public final static Property Mch_auth = new Property(31, String.class, "mch_auth", false, "MCH_AUTH");
        public final static Property MchId = new Property(32, Long.class, "mchId", false, "MCH_ID");
        public final static Property Reward = new Property(33, Double.class, "reward", false, "REWARD");
        public final static Property MchMode = new Property(34, Integer.class, "mchMode", false, "MCH_MODE");
        /**
         * Declared as String because the column holds the converter's text form, not the
         * PaymentDate object the entity exposes.
         */
        public final static Property PaymentDate = new Property(35, String.class, "paymentDate", false, "PAYMENT_DATE");
        public final static Property JoinedInfoMch = new Property(36, String.class, "joinedInfoMch", false, "JOINED_INFO_MCH");
        /**
         * A Boolean kept in an INTEGER column as 1 or 0 and read back as true for any non-zero
         * value.
         */
        public final static Property BranchMode = new Property(37, Boolean.class, "branchMode", false, "BRANCH_MODE");
        public final static Property SettlementType = new Property(38, String.class, "settlementType", false, "SETTLEMENT_TYPE");
        public final static Property SimpleRepaymentDate = new Property(39, String.class, "simpleRepaymentDate", false, "SIMPLE_REPAYMENT_DATE");
        public final static Property RepaymentDate = new Property(40, String.class, "repaymentDate", false, "REPAYMENT_DATE");
        public final static Property RepaymentDateValue = new Property(41, Integer.class, "repaymentDateValue", false, "REPAYMENT_DATE_VALUE");
        /**
         * Last ordinal, 42, so a row has 43 columns; that count decides where the joined Mapping
         * columns begin in a deep row.
         */
        public final static Property LastOrderInfo = new Property(42, String.class, "lastOrderInfo", false, "LAST_ORDER_INFO");
    }

    /**
     * One converter instance shared by both bindValues overloads and both readEntity methods; it
     * is called only for non-null values in either direction.
     */
    private final ConsumptionDetail.PaymentDate.PaymentDateConverter paymentDateConverter = new ConsumptionDetail.PaymentDate.PaymentDateConverter();

    /**
     * Set only by the two-argument constructor. attachEntity hands it to each entity and the deep
     * queries fetch the Mapping DAO from it, so with the one-argument constructor it stays null.
     */
    private DaoSession daoSession;

    /**
     * Deep SELECT text, built on the first getSelectDeep call and reused afterwards.
     */
    private String selectDeep;

    /**
     * Leaves daoSession null, so entities attached through this DAO get a null session and the
     * deep-loading methods cannot reach the Mapping DAO.
     */
    public ConsumptionDetailDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session besides passing it to the superclass, because
     * attachEntity and the deep queries read it directly.
     */
    public ConsumptionDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index statement get IF NOT EXISTS, so
        // running this against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns for primitive fields are NOT NULL, matching readEntity reading them without
        // isNull checks. PRIZE_ID is the TEXT primary key and also gets a unique index below, so a
        // second row with the same prizeId is rejected by a plain insert.
        db.execSQL("CREATE TABLE " + constraint + "\"CONSUMPTION_DETAIL\" (" + //
                "\"NICK_NAME\" TEXT," + // 0: nickName
                "\"AVATAR\" TEXT," + // 1: avatar
                "\"AWARD_ID\" INTEGER NOT NULL ," + // 2: awardId
                "\"UID\" TEXT," + // 3: uid
                "\"PRICE\" REAL NOT NULL ," + // 4: price
                "\"PRIZE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 5: prizeId
                "\"PRIZE_TIME\" INTEGER NOT NULL ," + // 6: prizeTime
                "\"DISCOUNT\" REAL," + // 7: discount
                "\"AWARD_NAME\" TEXT," + // 8: awardName
                "\"CONSUME_TIME\" INTEGER NOT NULL ," + // 9: consumeTime
                "\"STORY_ID\" TEXT," + // 10: storyId
                "\"MONEY\" REAL NOT NULL ," + // 11: money
                "\"CREDIT_LTD\" REAL NOT NULL ," + // 12: creditLtd
                "\"CREDIT_USED\" REAL NOT NULL ," + // 13: creditUsed
                "\"USERNAME\" TEXT," + // 14: username
                "\"USER_NAME_FIRST_LETTER\" TEXT," + // 15: userNameFirstLetter
                "\"MOBILE\" TEXT," + // 16: mobile
                "\"TICKET_DESCRIBE\" TEXT," + // 17: ticketDescribe
                "\"NOTE\" TEXT," + // 18: note
                "\"BIRTHDAY\" TEXT," + // 19: birthday
                "\"P_ENDTIME\" INTEGER NOT NULL ," + // 20: p_endtime
                "\"CARD_LEVEL\" TEXT," + // 21: cardLevel
                "\"REMARK\" TEXT," + // 22: remark
                "\"REMARK_FIRST_LETTER\" TEXT," + // 23: remarkFirstLetter
                "\"ADDRESS1\" TEXT," + // 24: address1
                "\"ADDRESS2\" TEXT," + // 25: address2
                "\"ADDRESS3\" TEXT," + // 26: address3
                "\"CARD_STATUS\" INTEGER," + // 27: cardStatus
                "\"CARD_ISSUER\" TEXT," + // 28: cardIssuer
                "\"MCH_SN\" TEXT," + // 29: mch_sn
                "\"MCH_NAME\" TEXT," + // 30: mchName
                "\"MCH_AUTH\" TEXT," + // 31: mch_auth
                "\"MCH_ID\" INTEGER," + // 32: mchId
                "\"REWARD\" REAL," + // 33: reward
                "\"MCH_MODE\" INTEGER," + // 34: mchMode
                "\"PAYMENT_DATE\" TEXT," + // 35: paymentDate
                "\"JOINED_INFO_MCH\" TEXT," + // 36: joinedInfoMch
                "\"BRANCH_MODE\" INTEGER," + // 37: branchMode
                "\"SETTLEMENT_TYPE\" TEXT," + // 38: settlementType
                "\"SIMPLE_REPAYMENT_DATE\" TEXT," + // 39: simpleRepaymentDate
                "\"REPAYMENT_DATE\" TEXT," + // 40: repaymentDate
                "\"REPAYMENT_DATE_VALUE\" INTEGER," + // 41: repaymentDateValue
                "\"LAST_ORDER_INFO\" TEXT);"); // 42: lastOrderInfo
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CONSUMPTION_DETAIL_PRIZE_ID ON \"CONSUMPTION_DETAIL\"" +
                " (\"PRIZE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONSUMPTION_DETAIL\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity in column order, using bind indexes one
     * higher than each Property ordinal. This overload serves greenDAO's DatabaseStatement wrapper
     * and has to stay identical to the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ConsumptionDetail entity) {
        // The statement is reused across entities. Clearing first makes every null field left
        // unbound here go in as SQL NULL rather than keeping the value bound for the previous
        // entity.
        stmt.clearBindings();
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(1, nickName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(2, avatar);
        }
        // Primitive fields are bound unconditionally, so an unset awardId is stored as 0, not
        // NULL.
        stmt.bindLong(3, entity.getAwardId());
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
        stmt.bindDouble(5, entity.getPrice());
 
        // The key is bound like any other text. A null prizeId leaves index 6 unbound, and the NOT
        // NULL primary key then rejects the row.
        String prizeId = entity.getPrizeId();
        if (prizeId != null) {
            stmt.bindString(6, prizeId);
        }
        stmt.bindLong(7, entity.getPrizeTime());
 
        Double discount = entity.getDiscount();
        if (discount != null) {
            // Unboxing to double happens only after the null check, so a null discount never
            // reaches bindDouble.
            stmt.bindDouble(8, discount);
        }
 
        String awardName = entity.getAwardName();
        if (awardName != null) {
            stmt.bindString(9, awardName);
        }
        stmt.bindLong(10, entity.getConsumeTime());
 
        String storyId = entity.getStoryId();
        if (storyId != null) {
            stmt.bindString(11, storyId);
        }
        // MONEY, CREDIT_LTD and CREDIT_USED are primitive doubles and are always bound, even when
        // zero.
        stmt.bindDouble(12, entity.getMoney());
        stmt.bindDouble(13, entity.getCreditLtd());
        stmt.bindDouble(14, entity.getCreditUsed());
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(15, username);
        }
 
        String userNameFirstLetter = entity.getUserNameFirstLetter();
        if (userNameFirstLetter != null) {
            stmt.bindString(16, userNameFirstLetter);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(17, mobile);
        }
 
        String ticketDescribe = entity.getTicketDescribe();
        if (ticketDescribe != null) {
            stmt.bindString(18, ticketDescribe);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(19, note);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(20, birthday);
        }
        stmt.bindLong(21, entity.getP_endtime());
 
        String cardLevel = entity.getCardLevel();
        if (cardLevel != null) {
            stmt.bindString(22, cardLevel);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(23, remark);
        }
 
        String remarkFirstLetter = entity.getRemarkFirstLetter();
        if (remarkFirstLetter != null) {
            stmt.bindString(24, remarkFirstLetter);
        }
 
        String address1 = entity.getAddress1();
        if (address1 != null) {
            stmt.bindString(25, address1);
        }
 
        String address2 = entity.getAddress2();
        if (address2 != null) {
            stmt.bindString(26, address2);
        }
 
        String address3 = entity.getAddress3();
        if (address3 != null) {
            stmt.bindString(27, address3);
        }
 
        Integer cardStatus = entity.getCardStatus();
        if (cardStatus != null) {
            // Integer values are bound through bindLong and widened to 64 bits; SQLite stores them
            // in the INTEGER column unchanged.
            stmt.bindLong(28, cardStatus);
        }
 
        String cardIssuer = entity.getCardIssuer();
        if (cardIssuer != null) {
            stmt.bindString(29, cardIssuer);
        }
 
        String mch_sn = entity.getMch_sn();
        if (mch_sn != null) {
            stmt.bindString(30, mch_sn);
        }
 
        String mchName = entity.getMchName();
        if (mchName != null) {
            stmt.bindString(31, mchName);
        }
 
        String mch_auth = entity.getMch_auth();
        if (mch_auth != null) {
            stmt.bindString(32, mch_auth);
        }
 
        // MCH_ID is a nullable Long, unlike the primitive AWARD_ID at index 3, so it needs the
        // null check.
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(33, mchId);
        }
 
        Double reward = entity.getReward();
        if (reward != null) {
            stmt.bindDouble(34, reward);
        }
 
        Integer mchMode = entity.getMchMode();
        if (mchMode != null) {
            stmt.bindLong(35, mchMode);
        }
 
        ConsumptionDetail.PaymentDate paymentDate = entity.getPaymentDate();
        if (paymentDate != null) {
            // The converter turns the PaymentDate into the text stored in PAYMENT_DATE. A null
            // PaymentDate skips the converter and leaves the column NULL.
            stmt.bindString(36, paymentDateConverter.convertToDatabaseValue(paymentDate));
        }
 
        String joinedInfoMch = entity.getJoinedInfoMch();
        if (joinedInfoMch != null) {
            stmt.bindString(37, joinedInfoMch);
        }
 
        Boolean branchMode = entity.getBranchMode();
        if (branchMode != null) {
            // Stored as 1L for true and 0L for false; readEntity turns any non-zero value back
            // into true.
            stmt.bindLong(38, branchMode ? 1L: 0L);
        }
 
        String settlementType = entity.getSettlementType();
        if (settlementType != null) {
            stmt.bindString(39, settlementType);
        }
 
        String simpleRepaymentDate = entity.getSimpleRepaymentDate();
        if (simpleRepaymentDate != null) {
            stmt.bindString(40, simpleRepaymentDate);
        }
 
        String repaymentDate = entity.getRepaymentDate();
        if (repaymentDate != null) {
            stmt.bindString(41, repaymentDate);
        }
 
        Integer repaymentDateValue = entity.getRepaymentDateValue();
        if (repaymentDateValue != null) {
            stmt.bindLong(42, repaymentDateValue);
        }
 
        String lastOrderInfo = entity.getLastOrderInfo();
        if (lastOrderInfo != null) {
            // Index 43 is the last of the 43 columns, matching LAST_ORDER_INFO at ordinal 42.
            stmt.bindString(43, lastOrderInfo);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement. A change
     * to one overload has to be copied to the other, or rows written through the two paths will
     * differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ConsumptionDetail entity) {
        // Cleared first for the same reuse reason, so that fields skipped for being null cannot
        // inherit an earlier entity's values.
        stmt.clearBindings();
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(1, nickName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(2, avatar);
        }
        stmt.bindLong(3, entity.getAwardId());
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
        stmt.bindDouble(5, entity.getPrice());
 
        String prizeId = entity.getPrizeId();
        if (prizeId != null) {
            stmt.bindString(6, prizeId);
        }
        stmt.bindLong(7, entity.getPrizeTime());
 
        Double discount = entity.getDiscount();
        if (discount != null) {
            stmt.bindDouble(8, discount);
        }
 
        String awardName = entity.getAwardName();
        if (awardName != null) {
            stmt.bindString(9, awardName);
        }
        stmt.bindLong(10, entity.getConsumeTime());
 
        String storyId = entity.getStoryId();
        if (storyId != null) {
            stmt.bindString(11, storyId);
        }
        stmt.bindDouble(12, entity.getMoney());
        stmt.bindDouble(13, entity.getCreditLtd());
        stmt.bindDouble(14, entity.getCreditUsed());
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(15, username);
        }
 
        String userNameFirstLetter = entity.getUserNameFirstLetter();
        if (userNameFirstLetter != null) {
            stmt.bindString(16, userNameFirstLetter);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(17, mobile);
        }
 
        String ticketDescribe = entity.getTicketDescribe();
        if (ticketDescribe != null) {
            stmt.bindString(18, ticketDescribe);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(19, note);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(20, birthday);
        }
        stmt.bindLong(21, entity.getP_endtime());
 
        String cardLevel = entity.getCardLevel();
        if (cardLevel != null) {
            stmt.bindString(22, cardLevel);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(23, remark);
        }
 
        String remarkFirstLetter = entity.getRemarkFirstLetter();
        if (remarkFirstLetter != null) {
            stmt.bindString(24, remarkFirstLetter);
        }
 
        String address1 = entity.getAddress1();
        if (address1 != null) {
            stmt.bindString(25, address1);
        }
 
        String address2 = entity.getAddress2();
        if (address2 != null) {
            stmt.bindString(26, address2);
        }
 
        String address3 = entity.getAddress3();
        if (address3 != null) {
            stmt.bindString(27, address3);
        }
 
        Integer cardStatus = entity.getCardStatus();
        if (cardStatus != null) {
            stmt.bindLong(28, cardStatus);
        }
 
        String cardIssuer = entity.getCardIssuer();
        if (cardIssuer != null) {
            stmt.bindString(29, cardIssuer);
        }
 
        String mch_sn = entity.getMch_sn();
        if (mch_sn != null) {
            stmt.bindString(30, mch_sn);
        }
 
        String mchName = entity.getMchName();
        if (mchName != null) {
            stmt.bindString(31, mchName);
        }
 
        String mch_auth = entity.getMch_auth();
        if (mch_auth != null) {
            stmt.bindString(32, mch_auth);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(33, mchId);
        }
 
        Double reward = entity.getReward();
        if (reward != null) {
            stmt.bindDouble(34, reward);
        }
 
        Integer mchMode = entity.getMchMode();
        if (mchMode != null) {
            stmt.bindLong(35, mchMode);
        }
 
        ConsumptionDetail.PaymentDate paymentDate = entity.getPaymentDate();
        if (paymentDate != null) {
            stmt.bindString(36, paymentDateConverter.convertToDatabaseValue(paymentDate));
        }
 
        String joinedInfoMch = entity.getJoinedInfoMch();
        if (joinedInfoMch != null) {
            stmt.bindString(37, joinedInfoMch);
        }
 
        Boolean branchMode = entity.getBranchMode();
        if (branchMode != null) {
            // Same 1L and 0L encoding as the other overload, so both write paths store branchMode
            // identically.
            stmt.bindLong(38, branchMode ? 1L: 0L);
        }
 
        String settlementType = entity.getSettlementType();
        if (settlementType != null) {
            stmt.bindString(39, settlementType);
        }
 
        String simpleRepaymentDate = entity.getSimpleRepaymentDate();
        if (simpleRepaymentDate != null) {
            stmt.bindString(40, simpleRepaymentDate);
        }
 
        String repaymentDate = entity.getRepaymentDate();
        if (repaymentDate != null) {
            stmt.bindString(41, repaymentDate);
        }
 
        Integer repaymentDateValue = entity.getRepaymentDateValue();
        if (repaymentDateValue != null) {
            stmt.bindLong(42, repaymentDateValue);
        }
 
        String lastOrderInfo = entity.getLastOrderInfo();
        if (lastOrderInfo != null) {
            stmt.bindString(43, lastOrderInfo);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Runs greenDAO's attach step first, then stores this DAO's session in the entity; with the
     * one-argument constructor that session is null.
     */
    @Override
    protected final void attachEntity(ConsumptionDetail entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, and PRIZE_ID is the sixth
        // of them, hence offset + 5. A NULL there returns null.
        return cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
    }
    
    /** @inheritdoc */
    @Override
    public ConsumptionDetail readEntity(Cursor cursor, int offset) {
        // Builds a new entity through its all-argument constructor, whose parameter order must
        // match the Property ordinals. Nullable columns are checked with isNull so NULL becomes
        // null, while NOT NULL columns are read straight into primitives.
        ConsumptionDetail entity = new ConsumptionDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // nickName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // avatar
            cursor.getLong(offset + 2), // awardId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uid
            cursor.getDouble(offset + 4), // price
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // prizeId
            cursor.getLong(offset + 6), // prizeTime
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // discount
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // awardName
            cursor.getLong(offset + 9), // consumeTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // storyId
            cursor.getDouble(offset + 11), // money
            cursor.getDouble(offset + 12), // creditLtd
            cursor.getDouble(offset + 13), // creditUsed
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // username
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // userNameFirstLetter
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // mobile
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // ticketDescribe
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // note
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // birthday
            cursor.getLong(offset + 20), // p_endtime
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // cardLevel
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // remark
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // remarkFirstLetter
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // address1
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // address2
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // address3
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // cardStatus
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // cardIssuer
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // mch_sn
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // mchName
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // mch_auth
            cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32), // mchId
            cursor.isNull(offset + 33) ? null : cursor.getDouble(offset + 33), // reward
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34), // mchMode
            cursor.isNull(offset + 35) ? null : paymentDateConverter.convertToEntityProperty(cursor.getString(offset + 35)), // paymentDate
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // joinedInfoMch
            cursor.isNull(offset + 37) ? null : cursor.getShort(offset + 37) != 0, // branchMode
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // settlementType
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // simpleRepaymentDate
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // repaymentDate
            cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41), // repaymentDateValue
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42) // lastOrderInfo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConsumptionDetail entity, int offset) {
        // Overwrites every field of an existing entity from the row at offset, with the same
        // offsets and null handling as the constructor-based readEntity. A NULL in a nullable
        // column sets the field to null rather than keeping its old value.
        entity.setNickName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAvatar(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Primitive setters receive the column value directly, matching the NOT NULL columns in
        // createTable.
        entity.setAwardId(cursor.getLong(offset + 2));
        entity.setUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrice(cursor.getDouble(offset + 4));
        entity.setPrizeId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPrizeTime(cursor.getLong(offset + 6));
        entity.setDiscount(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setAwardName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setConsumeTime(cursor.getLong(offset + 9));
        entity.setStoryId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMoney(cursor.getDouble(offset + 11));
        entity.setCreditLtd(cursor.getDouble(offset + 12));
        entity.setCreditUsed(cursor.getDouble(offset + 13));
        entity.setUsername(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUserNameFirstLetter(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMobile(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTicketDescribe(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setNote(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setBirthday(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setP_endtime(cursor.getLong(offset + 20));
        entity.setCardLevel(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setRemark(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setRemarkFirstLetter(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setAddress1(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setAddress2(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setAddress3(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setCardStatus(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setCardIssuer(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setMch_sn(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setMchName(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setMch_auth(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setMchId(cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32));
        entity.setReward(cursor.isNull(offset + 33) ? null : cursor.getDouble(offset + 33));
        entity.setMchMode(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        // PAYMENT_DATE text goes back through the converter only when the column is not NULL.
        entity.setPaymentDate(cursor.isNull(offset + 35) ? null : paymentDateConverter.convertToEntityProperty(cursor.getString(offset + 35)));
        entity.setJoinedInfoMch(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        // Any non-zero stored value reads as true, e.g. 1 gives true and 0 gives false.
        entity.setBranchMode(cursor.isNull(offset + 37) ? null : cursor.getShort(offset + 37) != 0);
        entity.setSettlementType(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setSimpleRepaymentDate(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setRepaymentDate(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setRepaymentDateValue(cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41));
        entity.setLastOrderInfo(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(ConsumptionDetail entity, long rowId) {
        // rowId is ignored: the key is the prizeId carried by the entity, not SQLite's rowid, so
        // the insert leaves the entity's key as it was.
        return entity.getPrizeId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ConsumptionDetail entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getPrizeId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ConsumptionDetail entity) {
        // Unlike getKey, this dereferences entity, so it needs a non-null argument. An entity
        // whose prizeId is null counts as having no key.
        return entity.getPrizeId() != null;
    }

    /**
     * Builds once and caches the SELECT shared by loadDeep and queryDeep. It lists all
     * ConsumptionDetail columns under alias T, then all Mapping columns under alias T0, from a
     * LEFT JOIN on PRIZE_ID. Rows without a matching mapping still come back, with NULLs in the T0
     * columns. The trailing space lets callers append a clause directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Needs daoSession, because the Mapping DAO supplies the joined column list.
            SqlUtils.appendColumns(builder, "T0", daoSession.getMappingDao().getAllColumns());
            builder.append(" FROM CONSUMPTION_DETAIL T");
            builder.append(" LEFT JOIN MAPPING T0 ON T.\"PRIZE_ID\"=T0.\"PRIZE_ID\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads one joined row: the entity from column 0 onward, then the Mapping from the columns
     * right after it. This relies on getSelectDeep listing T columns before T0 columns.
     */
    protected ConsumptionDetail loadCurrentDeep(Cursor cursor, boolean lock) {
        ConsumptionDetail entity = loadCurrent(cursor, 0, lock);
        // T has 43 columns, so the Mapping's columns start at index 43.
        int offset = getAllColumns().length;

        // The Mapping DAO reads its entity from that offset, and the result is stored on this
        // entity through setMapping.
        entity.setMapping(loadCurrentOther(daoSession.getMappingDao(), cursor, offset));

        return entity;    
    }

    /**
     * Loads one entity together with its mapping by primary key, using the deep SELECT plus an
     * equality condition on the key column.
     */
    public ConsumptionDetail loadDeep(Long key) {
        // greenDAO throws here unless the table has exactly one primary-key column, which the
        // single-column WHERE clause built below relies on.
        assertSinglePk();
        if (key == null) {
            // A null key returns null without running a query.
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."PRIZE_ID"=? for the single key column, with the key supplied as the selection
        // argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is sent as its decimal text, e.g. 42 becomes "42", and compared with the TEXT
        // key column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null. More than one row throws with the row count; the LEFT JOIN
            // yields several rows whenever more than one MAPPING row has the same PRIZE_ID.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because no outer identity-scope lock is held, unlike in the list
            // loader.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including when the uniqueness check throws.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ConsumptionDetail objects. */
    public List<ConsumptionDetail> loadAllDeepFromCursor(Cursor cursor) {
        // Sizes the list to the row count up front. An empty cursor returns an empty list without
        // touching the identity scope.
        int count = cursor.getCount();
        List<ConsumptionDetail> list = new ArrayList<ConsumptionDetail>(count);
        
        if (cursor.moveToFirst()) {
            // The identity-scope lock is held across the whole loop and room is reserved for count
            // entries, which is why each row is loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // The cursor stays open here; closing it is the caller's job, as loadDeepAllAndCloseCursor
        // does.
        return list;
    }
    
    /**
     * Wraps loadAllDeepFromCursor and closes the cursor even when reading a row fails.
     */
    protected List<ConsumptionDetail> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ConsumptionDetail> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the joined FROM clause. It must start with its own
        // keyword, e.g. "WHERE T.UID=?", and name columns through the T or T0 aliases.
        // selectionArg fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
