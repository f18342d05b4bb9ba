/*
 * Groups the request and response shapes for asset flows: password change, deposit addresses and
 * history, withdrawals, withdrawal addresses and targets, and futures account transfers. Most
 * nested types are plain public fields. SubCurrency, WithdrawAddressSubmitReq, WithdrawTarget,
 * SpecialField and WithdrawTargetResp implement Parcelable and write their fields in a fixed
 * order, which their Parcel constructors read back in the same order. WithdrawTargetResp nests
 * lists of WithdrawTarget and SubCurrency, and WithdrawTarget nests a SpecialField. Every
 * subCurrencyId field starts at Integer.MIN_VALUE.
 */
package com.caltezo.biz.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AssetBean {

    /**
     * Carries the old and new passwords together with optional second-factor codes. pwdType picks
     * which password the request changes.
     */
    public static class AdminPwdReq {
        public String oldPassword;
        public String newPassword;
        public int pwdType;// 3 trade , 4 login

        public String googleCode; //可空
        public String phoneCode;  //可空
    }

    public static class WithdrawCancelResp {
        public boolean result;
        public int resultCode;//10008 邮箱验证码错误, 20004 短信/谷歌验证码错误, 30001 提现申请的状态不是可撤销状态, 30002 只能撤销自己的提现申请
        public int errorCode;
        public int errorNum;

        /**
         * Success depends only on resultCode being 0, not on the result flag. A response with
         * result true but resultCode 30001 still returns false here.
         */
        public boolean isSuccess() {
            return resultCode == 0;
        }
    }

    public static class FutureDevolveMoneyReq {
        public static final int TYPE_IN = 1;
        public static final int TYPE_OUT = 2;
        public int type;// 1. 划入期货交易 2.从期货交易账户划出
        public String symbol;//币种符号
        public double amount;//划转数量

        {
            type = TYPE_IN;
        }
    }

    public static class GetAssetsRes {
        public LoginResp.UserInfo info;
        /**
         * result starts true, so an instance reads as success unless the incoming data sets it to
         * false.
         */
        public boolean result = true;
    }

    public static class WithdrawAddressSubmitRes {
        public long id;
    }

    public static class Conditions {
        public int code; //1, google auth; 2, mobile verify; 3, identify verify; 4, bind mail
        public boolean isBindEmail = false;
        public int status; //0, not bind; 1, bind
    }

    public static class WithdrawConResp {
        public ArrayList<Conditions> conditions;
        public boolean isPhoneRegister;
    }

    public static class WithdrawVerifyRes {
        public boolean googleVerification = false;//google验证,true已绑定谷歌验证器,false未绑定谷歌验证器
        public boolean phoneVerification = false;//短信验证,true已绑定认证手机,false未绑定验证手机
        public long addressId;
        public int status;//1,approve; 2. under review
        /**
         * Starting at Integer.MIN_VALUE keeps an unassigned id apart from a real id of 0. The
         * other subCurrencyId fields here start at the same value.
         */
        public int subCurrencyId = Integer.MIN_VALUE;
    }

    public static class WithdrawVerifyReq {
        public int currencyId;// 币种ID
        public String address;//目标地址
        public String tag;// new
        public long addressId;// 地址ID，内部转账时提交ID，外部转账不传
        public int targetType;// 转账方式
        public int subCurrencyId = Integer.MIN_VALUE;
    }

    public static class WithdrawReq {

        public int currencyId;
        public long addressId;
        /**
         * amount is a double here while fee is a String, so these two values reach the request in
         * different forms.
         */
        public double amount;
        public String tradePwd;
        public String totpCode; //可空
        public String phoneCode;//可空
        public String fee;
        public String emailCode;//可空

        /**
         * Leaves every field at its Java default (0, 0.0 or null) for callers that fill fields one
         * by one.
         */
        public WithdrawReq() {
        }

        /**
         * The parameter order differs from the field order: phoneCode comes before totpCode, and
         * tradePwd is sixth. Passing these String arguments by position can swap them with no
         * compiler error.
         */
        public WithdrawReq(int currencyId, long addressId, double amount, String phoneCode, String totpCode, String tradePwd, String fee, String emailCode) {
            this.currencyId = currencyId;
            this.addressId = addressId;
            this.amount = amount;
            this.tradePwd = tradePwd;
            this.totpCode = totpCode;
            this.phoneCode = phoneCode;
            this.fee = fee;
            this.emailCode = emailCode;
        }
    }

    public static class WithdrawHis {
        public long id;//id
        public long createDate;
        public String amount;//可提现数量
        public String fee; // 提币费用
        public int currencyId;//被投资的token id
        public String currency = "";//币种
        public String desc = "";//description
        public int status; // 1, transfer waiting; 0,waiting; 1,approve; 2. under review
        public String statusStr; // 1, transfer waiting; 0,waiting; 1,approve; 2. under review
        public String address;
        public String txid;
        public String detailUrl;// 浏览链接
        public int emailTime;
        public int targeUserId;
        public int targetUserId;
        public int targetType;
        public String targetTypeStr;
        public String subCurrency = "";

        /**
         * Formats createDate as epoch milliseconds, through DateFormat.format accepting a Number,
         * into year-month-day hour:minute:second in the device's default time zone, with
         * Locale.CHINA conventions. A new SimpleDateFormat is built on each call, so no formatter
         * instance is shared between threads. Example: createDate 0 gives 1970-01-01 08:00:00 when
         * the default zone is UTC+8.
         */
        public String convertDate() {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            return simpleDateFormat.format(createDate);
        }
    }


    public static class WithdrawHisResp {
        public String total;//总数
        public String currentPage;//页数
        public String pageLength;//页长
        public ArrayList<WithdrawHis> withdrawHistory;
    }

    /**
     * A Parcelable pair of display text and an id. The Parcel constructor must read desc,
     * subCurrency and then subCurrencyId in the same order writeToParcel writes them, or values
     * land in the wrong fields.
     */
    public static class SubCurrency implements Parcelable {
        public String desc = "";
        public String subCurrency = "";
        /**
         * The Parcel constructor overwrites this default with whatever was written, so
         * Integer.MIN_VALUE survives a round trip unchanged.
         */
        public int subCurrencyId = Integer.MIN_VALUE;

        public SubCurrency() {
        }

        protected SubCurrency(Parcel in) {
            desc = in.readString();
            subCurrency = in.readString();
            subCurrencyId = in.readInt();
        }

        /**
         * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
         * newArray only allocates a null-filled array of the requested size.
         */
        public static final Creator<SubCurrency> CREATOR = new Creator<SubCurrency>() {
            @Override
            public SubCurrency createFromParcel(Parcel in) {
                return new SubCurrency(in);
            }

            @Override
            public SubCurrency[] newArray(int size) {
                return new SubCurrency[size];
            }
        };

        @Override
        public int describeContents() {
            // Returns 0 because none of these fields writes a file descriptor into the Parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(desc);
            dest.writeString(subCurrency);
            dest.writeInt(subCurrencyId);
        }
    }

    public static class HistoryItem {
        public String currency;//币种
        /**
         * subCurrency starts as an empty string while the other strings start null. In a fresh
         * instance, subCurrency is the only one whose methods can be called without a null check.
         */
        public String subCurrency = "";//币种
        public String amount;//提现数量
        public String address;//提现地址
        public String status;//充提状态
        public long lastUpdate;//更新时间


        public HistoryItem() {

        }
    }

    public static class Info {
        public String tips;
        public String alert;
    }

    public static class RechargeAddressResp extends AssetVerifyData {
        public String address;
        public String tag;
        public int confirmNum;
        public Info info;
        public String minDeposit = "";
        /**
         * specialField and subCurrencies start empty rather than null, so code can iterate them
         * when nothing else assigns them.
         */
        public HashMap<String, String> specialField = new HashMap<>();
        public boolean needTag;
        public ArrayList<SubCurrency> subCurrencies = new ArrayList<>();
    }

    public static class RechargeHisResp {
        public int total;
        public int pageLength;
        public int currentPage;
        public ArrayList<HistoryItem> rechargeHistory;
    }

    public static class WithdrawAddressReq {
        public int currencyId;// 币种ID
        public String address;//目标地址
        public String title;// 备注
        public String tag;// new
        public String totpCode;//可空
        public String phoneCode;//可空
        public String tradePwd;
        public String emailCode;//可空
        public int authFlag = 0;//1: 编辑校验, 0: 增加校验
        public long addressId;// 当authFlag=1时传入，表示message服务要校验的addressId。
        public int targetType;// 转账方式
        public int loginType;
        public int subCurrencyId = Integer.MIN_VALUE;
    }

    /**
     * Being Parcelable lets the whole submission, including tradePwd and the verification codes,
     * be written to and rebuilt from a Parcel.
     */
    public static class WithdrawAddressSubmitReq implements Parcelable {
        public String address;
        public String title;// 备注
        public String tag;// new
        public String totpCode;//可空
        public String phoneCode;//可空
        public String tradePwd;
        public String emailCode;//可空
        public String amount;
        public int currencyId;// 根据id来绑定提币地址
        public int authFlag = 0;//1: 编辑校验, 0: 增加校验
        public long addressId;// 当authFlag=1时传入，表示message服务要校验的addressId。
        public String fee; // 提币费用
        public int targetType;// 转账方式
        public int subCurrencyId = Integer.MIN_VALUE;

        public WithdrawAddressSubmitReq() {
        }

        /**
         * Reads the fourteen fields in exactly the order writeToParcel writes them. That order is
         * alphabetical except for subCurrencyId, which comes last. A new field must be added to
         * both methods at the same position.
         */
        protected WithdrawAddressSubmitReq(Parcel in) {
            address = in.readString();
            addressId = in.readLong();
            amount = in.readString();
            authFlag = in.readInt();
            currencyId = in.readInt();
            emailCode = in.readString();
            fee = in.readString();
            phoneCode = in.readString();
            tag = in.readString();
            targetType = in.readInt();
            title = in.readString();
            totpCode = in.readString();
            tradePwd = in.readString();
            subCurrencyId = in.readInt();
        }

        public static final Creator<WithdrawAddressSubmitReq> CREATOR = new Creator<WithdrawAddressSubmitReq>() {
            @Override
            public WithdrawAddressSubmitReq createFromParcel(Parcel in) {
                return new WithdrawAddressSubmitReq(in);
            }

            @Override
            public WithdrawAddressSubmitReq[] newArray(int size) {
                return new WithdrawAddressSubmitReq[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(address);
            dest.writeLong(addressId);
            dest.writeString(amount);
            dest.writeInt(authFlag);
            dest.writeInt(currencyId);
            dest.writeString(emailCode);
            dest.writeString(fee);
            dest.writeString(phoneCode);
            dest.writeString(tag);
            dest.writeInt(targetType);
            dest.writeString(title);
            dest.writeString(totpCode);
            dest.writeString(tradePwd);
            dest.writeInt(subCurrencyId);
        }
    }

    public static class WithdrawAddress {
        public long id;
        public String address;//币种地址
        public String title;
        public int status;// 认证
        public int emailTime;
        public String img;
        public int targetUserId;
        public int targetType;//转账方式
        public String targetTypeStr;//主账户
        public boolean canWithdraw;// 转入是否可提币
        public int subCurrencyId = Integer.MIN_VALUE;
        public String subCurrency = "";
    }

    public static class WithdrawAddressResp {
        public String total;
        public int msgType;
        public boolean googleVerification;
        public boolean phoneVerification;
        public ArrayList<WithdrawAddress> addressList;

    }

    public static class WithdrawTarget implements Parcelable {
        public String name;//转账方式名称
        public int targetType;//转账方式类型
        public boolean needTag;// need tag
        public String img;
        public SpecialField specialField;// 特殊字段

        public WithdrawTarget() {
        }

        /**
         * needTag travels as one byte, 1 or 0, matching writeByte in writeToParcel. specialField
         * is rebuilt with SpecialField's class loader and comes back null if it was written as
         * null.
         */
        protected WithdrawTarget(Parcel in) {
            name = in.readString();
            targetType = in.readInt();
            needTag = in.readByte() != 0;
            img = in.readString();
            specialField = in.readParcelable(SpecialField.class.getClassLoader());
        }

        public static final Creator<WithdrawTarget> CREATOR = new Creator<WithdrawTarget>() {
            @Override
            public WithdrawTarget createFromParcel(Parcel in) {
                return new WithdrawTarget(in);
            }

            @Override
            public WithdrawTarget[] newArray(int size) {
                return new WithdrawTarget[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(targetType);
            dest.writeByte((byte) (needTag ? 1 : 0));
            dest.writeString(img);
            // flags is passed through so the nested SpecialField is written with the same flags.
            dest.writeParcelable(specialField, flags);
        }
    }

    /**
     * A two-string Parcelable. field and fieldStr are written and read in that order.
     */
    public static class SpecialField implements Parcelable {
        public String field;// 特殊字段
        public String fieldStr;// 特殊字段英文名

        public SpecialField() {
        }

        protected SpecialField(Parcel in) {
            field = in.readString();
            fieldStr = in.readString();
        }

        public static final Creator<SpecialField> CREATOR = new Creator<SpecialField>() {
            @Override
            public SpecialField createFromParcel(Parcel in) {
                return new SpecialField(in);
            }

            @Override
            public SpecialField[] newArray(int size) {
                return new SpecialField[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(field);
            dest.writeString(fieldStr);
        }
    }

    public static class WithdrawTargetResp implements Parcelable {
        public ArrayList<WithdrawTarget> withdrawTarget;
        public boolean googleVerification;
        public boolean phoneVerification;
        public int msgType;
        /**
         * Starts as an empty list for instances made with the no-arg constructor. The Parcel
         * constructor replaces it.
         */
        public ArrayList<SubCurrency> subCurrencies = new ArrayList<>();

        public WithdrawTargetResp() {
        }

        /**
         * Rebuilds both lists through the element CREATORs. createTypedArrayList returns null when
         * the list was written as null, so subCurrencies can end up null here even though its
         * initializer makes an empty list.
         */
        protected WithdrawTargetResp(Parcel in) {
            withdrawTarget = in.createTypedArrayList(WithdrawTarget.CREATOR);
            googleVerification = in.readByte() != 0;
            phoneVerification = in.readByte() != 0;
            msgType = in.readInt();
            subCurrencies = in.createTypedArrayList(SubCurrency.CREATOR);
        }

        public static final Creator<WithdrawTargetResp> CREATOR = new Creator<WithdrawTargetResp>() {
            @Override
            public WithdrawTargetResp createFromParcel(Parcel in) {
                return new WithdrawTargetResp(in);
            }

            @Override
            public WithdrawTargetResp[] newArray(int size) {
                return new WithdrawTargetResp[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor: the target
            // list, two boolean bytes, msgType, then the sub-currencies.
            dest.writeTypedList(withdrawTarget);
            dest.writeByte((byte) (googleVerification ? 1 : 0));
            dest.writeByte((byte) (phoneVerification ? 1 : 0));
            dest.writeInt(msgType);
            dest.writeTypedList(subCurrencies);
        }
    }

    public static class Limit {
        public int level;
        public String dailyTotal;
    }

    /**
     * Amounts, fees and limits are held as strings, so numeric checks such as against singleMin
     * need parsing first.
     */
    public static class WithdrawInfoResp extends AssetVerifyData {
        public boolean showNav;
        public String balance;
        public String dailyTotal;
        public String dailyFree;
        public String dailyUsed;
        public String dailyMax;
        public String feeDefault;//默认手续费
        public String feeMax;//最大手续费
        public String feeMin;//最小手续费
        public String singleMax;
        public String singleMin;//最小可提现数
        public String notWithdrawBalance;//转入未确认资产
        public String unconfirmedBalance;//转入未确认资产
        public int msgType;              //验证方式,1邮件验证，2google验证，3短信验证
        public boolean googleVerification; //表示是否绑定谷歌验证器
        public boolean phoneVerification;//手机号
        public boolean canWithdrawAddress;//交易所内部增加内部提币地址
        public boolean canWithdrawAccount;//交易所间增加提币地址
        public int userType; // "0": 普通用户 "1": 渠道商用户
        public int confirmNum;
        public boolean waitingReview;
        public WithdrawAddress lastAddress;
        public boolean needTag;
        public ArrayList<Limit> limitList;
        public ArrayList<SubCurrency> subCurrencies = new ArrayList<>();
    }
}
