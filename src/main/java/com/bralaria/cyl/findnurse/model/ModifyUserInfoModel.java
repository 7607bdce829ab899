/*
 * Holds one user record as a plain bean: each private field has a getter that returns it exactly
 * as stored and a setter that overwrites it, with no checks, no conversion and no link between
 * fields. The key list above the fields gives a type for each key, but in the code only id and
 * birthday are String, updateTime is long, type is int, and every other field is Object. Values
 * read through an Object getter must be tested with instanceof before a cast. Fields can be set in
 * any order. One that is never set reads back as null, or as 0 for updateTime and type.
 */
package com.bralaria.cyl.findnurse.model;

/**
 * Does not override equals or hashCode, so two instances holding equal values still compare
 * unequal, and a copy has to be made field by field through the accessors.
 */
public class ModifyUserInfoModel {
    /**
     * id : String
     * createTime : String
     * updateTime : number
     * status : int
     * type : int
     * creatorId : String
     * creatorName : String
     * msg : String
     * name : String
     * sex : int
     * phone : String
     * password : String
     * brief : String
     * openId : String
     * foreignId : String
     * device : int
     * recommendId : String
     * cashwelfareId : String
     * code : String
     * nurse : object
     * user : object
     * platformId : String
     * nurseStatus : int
     * idfa : String
     * account : String
     * balance : double
     * score : double
     * userAddress : object
     * transaction : object
     * province : String
     * city : String
     * area : String
     * detailaddress : String
     * beginTime : number
     * stopTime : number
     * token : String
     * headPicture : String
     * birthday : String
     * address : String
     * voucher : int
     * vipUser : int
     * bgTime : number
     * enTime : number
     * userId : String
     * jpushId : String
     * treckId : String
     * numberAttribution : String
     * appletOpenId : String
     * isNewUser : String
     */
    private String id;
    /**
     * Typed Object, so any value assigned is kept as given, whether a String or not, and
     * getCreateTime hands it back uncast.
     */
    private Object createTime;
    /**
     * A primitive long, so it can never be null: an unset value reads as 0, and 13-digit
     * millisecond counts above the int limit of 2147483647 still fit.
     */
    private long updateTime;
    /**
     * Object although the list gives int, so a number is held boxed and must be unboxed by the
     * caller; null means it was never set.
     */
    private Object status;
    /**
     * A primitive int, so an unset type reads as 0 and cannot be told apart from a real 0.
     */
    private int type;
    private Object creatorId;
    private Object creatorName;
    private Object msg;
    private Object name;
    private Object sex;
    private Object phone;
    private Object password;
    private Object brief;
    private Object openId;
    private Object foreignId;
    private Object device;
    private Object recommendId;
    private Object cashwelfareId;
    private Object code;
    private Object nurse;
    private Object user;
    private Object platformId;
    private Object nurseStatus;
    private Object idfa;
    private Object account;
    /**
     * Held as Object though the list gives double, so arithmetic needs a cast first, for example
     * ((Number) getBalance()).doubleValue(), which throws ClassCastException if a non-number was
     * stored.
     */
    private Object balance;
    private Object score;
    private Object userAddress;
    private Object transaction;
    /**
     * province, city, area and detailaddress are four separate fields with no link between them;
     * setting one neither clears nor checks the others.
     */
    private Object province;
    private Object city;
    private Object area;
    private Object detailaddress;
    private Object beginTime;
    private Object stopTime;
    private Object token;
    private Object headPicture;
    private Object address;
    /**
     * One of the few String fields, so getBirthday needs no cast; the value is stored as given,
     * with no date parsing or format check.
     */
    private String birthday;
    /**
     * paySign does not appear in the key list above, yet it has its own accessors, and since the
     * field is private it can only be set through setPaySign.
     */
    private Object paySign;
    private Object voucher;
    private Object vipUser;
    private Object bgTime;
    private Object enTime;
    private Object userId;
    private Object jpushId;
    private Object treckId;
    private Object numberAttribution;
    private Object appletOpenId;
    private Object isNewUser;

    /**
     * Returns the same String reference last passed to setId, or null if setId was never called.
     */
    public String getId() {
        return id;
    }

    /**
     * Overwrites the id without validation; null or an empty string is accepted and later returned
     * as is.
     */
    public void setId(String id) {
        this.id = id;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Accepts any long, negative values included, with no range check.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the stored Object unchanged; because setStatus accepts any type, test the result
     * with instanceof before casting.
     */
    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Object creatorId) {
        this.creatorId = creatorId;
    }

    public Object getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(Object creatorName) {
        this.creatorName = creatorName;
    }

    public Object getPaySign() {
        return paySign;
    }

    public void setPaySign(Object paySign) {
        this.paySign = paySign;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }

    public Object getSex() {
        return sex;
    }

    public void setSex(Object sex) {
        this.sex = sex;
    }

    public Object getPhone() {
        return phone;
    }

    public void setPhone(Object phone) {
        this.phone = phone;
    }

    public Object getPassword() {
        return password;
    }

    public void setPassword(Object password) {
        this.password = password;
    }

    public Object getBrief() {
        return brief;
    }

    public void setBrief(Object brief) {
        this.brief = brief;
    }

    public Object getOpenId() {
        return openId;
    }

    public void setOpenId(Object openId) {
        this.openId = openId;
    }

    public Object getForeignId() {
        return foreignId;
    }

    public void setForeignId(Object foreignId) {
        this.foreignId = foreignId;
    }

    public Object getDevice() {
        return device;
    }

    public void setDevice(Object device) {
        this.device = device;
    }

    public Object getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(Object recommendId) {
        this.recommendId = recommendId;
    }

    public Object getCashwelfareId() {
        return cashwelfareId;
    }

    public void setCashwelfareId(Object cashwelfareId) {
        this.cashwelfareId = cashwelfareId;
    }

    public Object getCode() {
        return code;
    }

    public void setCode(Object code) {
        this.code = code;
    }

    /**
     * Returns the nested value as whatever object was stored; the bean declares no type for it, so
     * its shape is known only to the code that set it.
     */
    public Object getNurse() {
        return nurse;
    }

    public void setNurse(Object nurse) {
        this.nurse = nurse;
    }

    /**
     * Same as getNurse: an untyped nested value, returned uncast.
     */
    public Object getUser() {
        return user;
    }

    public void setUser(Object user) {
        this.user = user;
    }

    public Object getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Object platformId) {
        this.platformId = platformId;
    }

    public Object getNurseStatus() {
        return nurseStatus;
    }

    public void setNurseStatus(Object nurseStatus) {
        this.nurseStatus = nurseStatus;
    }

    public Object getIdfa() {
        return idfa;
    }

    public void setIdfa(Object idfa) {
        this.idfa = idfa;
    }

    public Object getAccount() {
        return account;
    }

    public void setAccount(Object account) {
        this.account = account;
    }

    public Object getBalance() {
        return balance;
    }

    /**
     * Stores any object without checking that it is numeric; a wrong type only surfaces when a
     * caller casts the value from getBalance.
     */
    public void setBalance(Object balance) {
        this.balance = balance;
    }

    public Object getScore() {
        return score;
    }

    public void setScore(Object score) {
        this.score = score;
    }

    public Object getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(Object userAddress) {
        this.userAddress = userAddress;
    }

    public Object getTransaction() {
        return transaction;
    }

    public void setTransaction(Object transaction) {
        this.transaction = transaction;
    }

    public Object getProvince() {
        return province;
    }

    public void setProvince(Object province) {
        this.province = province;
    }

    public Object getCity() {
        return city;
    }

    public void setCity(Object city) {
        this.city = city;
    }

    public Object getArea() {
        return area;
    }

    public void setArea(Object area) {
        this.area = area;
    }

    public Object getDetailaddress() {
        return detailaddress;
    }

    public void setDetailaddress(Object detailaddress) {
        this.detailaddress = detailaddress;
    }

    public Object getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Object beginTime) {
        this.beginTime = beginTime;
    }

    public Object getStopTime() {
        return stopTime;
    }

    public void setStopTime(Object stopTime) {
        this.stopTime = stopTime;
    }

    public Object getToken() {
        return token;
    }

    public void setToken(Object token) {
        this.token = token;
    }

    public Object getHeadPicture() {
        return headPicture;
    }

    public void setHeadPicture(Object headPicture) {
        this.headPicture = headPicture;
    }

    public Object getAddress() {
        return address;
    }

    public void setAddress(Object address) {
        this.address = address;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Object getVoucher() {
        return voucher;
    }

    public void setVoucher(Object voucher) {
        this.voucher = voucher;
    }

    public Object getVipUser() {
        return vipUser;
    }

    public void setVipUser(Object vipUser) {
        this.vipUser = vipUser;
    }

    public Object getBgTime() {
        return bgTime;
    }

    public void setBgTime(Object bgTime) {
        this.bgTime = bgTime;
    }

    public Object getEnTime() {
        return enTime;
    }

    public void setEnTime(Object enTime) {
        this.enTime = enTime;
    }

    public Object getUserId() {
        return userId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    public Object getJpushId() {
        return jpushId;
    }

    public void setJpushId(Object jpushId) {
        this.jpushId = jpushId;
    }

    public Object getTreckId() {
        return treckId;
    }

    public void setTreckId(Object treckId) {
        this.treckId = treckId;
    }

    public Object getNumberAttribution() {
        return numberAttribution;
    }

    public void setNumberAttribution(Object numberAttribution) {
        this.numberAttribution = numberAttribution;
    }


    public Object getAppletOpenId() {
        return appletOpenId;
    }

    public void setAppletOpenId(Object appletOpenId) {
        this.appletOpenId = appletOpenId;
    }

    /**
     * Returns Object even though the name reads as a flag, and the list gives String, so comparing
     * the result with Boolean.TRUE through equals gives false whenever a String was stored.
     */
    public Object getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(Object isNewUser) {
        this.isNewUser = isNewUser;
    }
}
