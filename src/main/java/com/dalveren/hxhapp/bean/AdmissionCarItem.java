/*
 * Holds one admission application as strings plus a boolean flag, with getters, setters and
 * lookups that turn the sex, state and hospitalCode codes into display text. It implements
 * Parcelable so a whole item can travel between Android components. writeToParcel writes 64
 * strings and one byte in a fixed order, and the Parcel constructor reads them back in exactly
 * that order; CREATOR is the entry point the platform calls to rebuild an item. Any field added to
 * one side must be added at the same position on the other.
 */
package com.dalveren.hxhapp.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AdmissionCarItem implements Parcelable {
    /**
     * A public flag outside the private field group; it is parcelled last as a single byte and
     * restored as true for any non-zero byte.
     */
    public boolean isVertify = false;
    /**
     * Public fields with no accessors that are still parcelled; Code and kvJson travel right after
     * hospitalId rather than in declaration order.
     */
    public String Code;
    public String kvJson;
    /**
     * AddrNow and AddrHome are written as the last two strings, just before the isVertify byte,
     * and read back from the same slots.
     */
    public String AddrNow;
    public String AddrHome;
    /**
     * Every private field from here on is a String, so one never set stays null, and every one of
     * them is written to and read from the parcel.
     */
    private String id;
    private String motherId;
    private String appointmentId;
    private String name;
    private String age;
    private String cardId;
    private String country;
    private String countryName;
    private String nation;
    private String married;
    private String state;
    private String idType;
    private String idNo;
    private String birthday;
    private String sex;
    private String phone;
    private String hisDeptId;
    private String deptId;
    private String deptName;
    private String docId;
    private String docName;
    private String notice;
    private String nowAreaName;
    private String nowAddress;
    private String areaName;
    private String address;
    private String inhospitalDate;
    private String inhospitalTime;
    private String inhospitalAdress;
    private String insurance;
    private String relationship;
    private String contactsPhone;
    private String contactsName;
    private String menstruationStatus;
    private String menstruationStart;
    private String menstruationEnd;
    private String occuption;
    private String workPlace;
    private String workPhone;
    private String reason;
    private String clearTime;
    private String delay;
    private String delayTime;
    private String createTs;
    private String hospitalCode;
    private String hospitalId;
    /**
     * vIPSign and historyTaking have getters but no setters, so apart from the Parcel constructor
     * only direct field writes fill them.
     */
    private String vIPSign;
    private String historyTaking;
    private String endlessStartDate;
    private String endlessEndDate;
    private String isFertilityNeed;
    private String isContrastExam;
    private String examDate;
    private String isChronic;
    private String chronicDesc;
    private String isDrug;
    private String drugName;
    private String isOperation;
    private String opName;
    private String isSexual;

    /**
     * The plain getters return the stored field as is: null when it was never set or when the
     * parcel carried null.
     */
    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCardId() {
        return cardId;
    }

    public String getChronicDesc() {
        return chronicDesc;
    }

    public String getClearTime() {
        return clearTime;
    }

    public String getContactsName() {
        return contactsName;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCreateTs() {
        return createTs;
    }

    public String getDelay() {
        return delay;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocName() {
        return docName;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getEndlessEndDate() {
        return endlessEndDate;
    }

    public String getEndlessStartDate() {
        return endlessStartDate;
    }

    public String getExamDate() {
        return examDate;
    }

    public String getHisDeptId() {
        return hisDeptId;
    }

    /**
     * Maps hospitalCode to a campus label: "1" and "2" each give their own label, and any other
     * value gives the empty string. TextUtils.equals compares without throwing on null, so a null
     * code fails both tests and also returns "".
     */
    public String getHospitalArt() {
        if (TextUtils.equals("1", hospitalCode))
            return "华西院区";
        else if (TextUtils.equals("2", hospitalCode))
            return "锦江院区";
        else return "";
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getId() {
        return id;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getIdType() {
        return idType;
    }

    public String getInhospitalAdress() {
        return inhospitalAdress;
    }

    public String getInhospitalDate() {
        return inhospitalDate;
    }

    public String getInhospitalTime() {
        return inhospitalTime;
    }

    public String getInsurance() {
        return insurance;
    }

    public String getIsChronic() {
        return isChronic;
    }

    public String getIsContrastExam() {
        return isContrastExam;
    }

    public String getIsDrug() {
        return isDrug;
    }

    public String getIsFertilityNeed() {
        return isFertilityNeed;
    }

    public String getIsOperation() {
        return isOperation;
    }

    public String getIsSexual() {
        return isSexual;
    }

    public String getMarried() {
        return married;
    }

    public String getMenstruationEnd() {
        return menstruationEnd;
    }

    public String getMenstruationStart() {
        return menstruationStart;
    }

    public String getMenstruationStatus() {
        return menstruationStatus;
    }

    public String getMotherId() {
        return motherId;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    public String getNotice() {
        return notice;
    }

    public String getNowAddress() {
        return nowAddress;
    }

    public String getNowAreaName() {
        return nowAreaName;
    }

    public String getOccuption() {
        return occuption;
    }

    public String getOpName() {
        return opName;
    }

    public String getPhone() {
        return phone;
    }

    public String getReason() {
        return reason;
    }

    public String getRelationship() {
        return relationship;
    }


    public String getSex() {
        return sex;
    }

    /**
     * Turns the sex code into a label: "1", "2" and "4" have their own labels, and any other code,
     * such as "3", falls to the default unknown label. The isEmpty guard is needed because a
     * switch on a null String throws NullPointerException; null and "" both get the same unknown
     * label.
     */
    public String getSixDetail() {
        if (!TextUtils.isEmpty(sex)) {
            switch (sex) {
                case "1":
                    return "男";
                case "2":
                    return "女";
                case "4":
                    return "未说明";
                default:
                    return "未知";
            }
        } else return "未知";
    }

    public String getState() {
        return state;
    }

    /**
     * Maps the state code to a status label for "0" through "7" and "-1"; for example, state "3"
     * returns 等待床位 and "8" returns 未知. As in getSixDetail, the isEmpty test keeps a null state out
     * of the switch, which would otherwise throw.
     */
    public String getStateInfo() {
        if (!TextUtils.isEmpty(state)) {
            switch (state) {
                case "0":
                    return "待填写申请";
                case "1":
                    return "预约中";
                case "2":
                    return "取消预约";
                case "3":
                    return "等待床位";
                case "4":
                    return "取消入院";
                case "5":
                    return "确认入院";
                case "6":
                    return "入院成功";
                case "7":
                    return "延迟入院";
                case "-1":
                    return "放弃入院";
                default:
                    return "未知";
            }
        } else return "未知";

    }

    public String getWorkPhone() {
        return workPhone;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    /**
     * Returns historyTaking even though the method name does not mirror the field name, so
     * anything that pairs getters with fields by name will not match them.
     */
    public String gethHistoryTaking() {
        return historyTaking;
    }

    public String getvIPSign() {
        return vIPSign;
    }

    /**
     * The setters below store their argument unchanged with no checks; null and empty strings are
     * accepted and are parcelled as given.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setChronicDesc(String chronicDesc) {
        this.chronicDesc = chronicDesc;
    }

    public void setClearTime(String clearTime) {
        this.clearTime = clearTime;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public void setContactsPhone(String contactsPhone) {
        this.contactsPhone = contactsPhone;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCreateTs(String createTs) {
        this.createTs = createTs;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public void setEndlessEndDate(String endlessEndDate) {
        this.endlessEndDate = endlessEndDate;
    }

    public void setEndlessStartDate(String endlessStartDate) {
        this.endlessStartDate = endlessStartDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public void setHisDeptId(String hisDeptId) {
        this.hisDeptId = hisDeptId;
    }

    /**
     * getHospitalArt recomputes its label from this field on every call, so a new code set here
     * changes that label straight away.
     */
    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setInhospitalAdress(String inhospitalAdress) {
        this.inhospitalAdress = inhospitalAdress;
    }

    public void setInhospitalDate(String inhospitalDate) {
        this.inhospitalDate = inhospitalDate;
    }

    public void setInhospitalTime(String inhospitalTime) {
        this.inhospitalTime = inhospitalTime;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public void setIsChronic(String isChronic) {
        this.isChronic = isChronic;
    }

    public void setIsContrastExam(String isContrastExam) {
        this.isContrastExam = isContrastExam;
    }

    public void setIsDrug(String isDrug) {
        this.isDrug = isDrug;
    }

    public void setIsFertilityNeed(String isFertilityNeed) {
        this.isFertilityNeed = isFertilityNeed;
    }

    public void setIsOperation(String isOperation) {
        this.isOperation = isOperation;
    }

    public void setIsSexual(String isSexual) {
        this.isSexual = isSexual;
    }

    public void setMarried(String married) {
        this.married = married;
    }

    public void setMenstruationEnd(String menstruationEnd) {
        this.menstruationEnd = menstruationEnd;
    }

    public void setMenstruationStart(String menstruationStart) {
        this.menstruationStart = menstruationStart;
    }

    public void setMenstruationStatus(String menstruationStatus) {
        this.menstruationStatus = menstruationStatus;
    }

    public void setMotherId(String motherId) {
        this.motherId = motherId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setNowAddress(String nowAddress) {
        this.nowAddress = nowAddress;
    }

    public void setNowAreaName(String nowAreaName) {
        this.nowAreaName = nowAreaName;
    }

    public void setOccuption(String occuption) {
        this.occuption = occuption;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    /**
     * getSixDetail reads this value on every call; a code other than "1", "2" or "4" set here
     * yields the unknown label.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * getStateInfo reads this value on every call; any code other than the nine it lists yields
     * the unknown label.
     */
    public void setState(String state) {
        this.state = state;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public void setWorkPlace(String workPlace) {
        this.workPlace = workPlace;
    }


    /**
     * No-argument constructor that leaves every String field null and isVertify false. It is
     * needed alongside the Parcel constructor, because declaring that constructor removes the
     * implicit default one.
     */
    public AdmissionCarItem() {
    }

    /**
     * Returns 0 because the parcel carries only strings and one byte, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field and ignores flags. Parcel.writeString accepts null and readString gives
     * null back, so unset fields come through the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.motherId);
        dest.writeString(this.appointmentId);
        dest.writeString(this.name);
        dest.writeString(this.age);
        dest.writeString(this.cardId);
        dest.writeString(this.country);
        dest.writeString(this.countryName);
        dest.writeString(this.nation);
        dest.writeString(this.married);
        dest.writeString(this.state);
        dest.writeString(this.idType);
        dest.writeString(this.idNo);
        dest.writeString(this.birthday);
        dest.writeString(this.sex);
        dest.writeString(this.phone);
        dest.writeString(this.hisDeptId);
        dest.writeString(this.deptId);
        dest.writeString(this.deptName);
        dest.writeString(this.docId);
        dest.writeString(this.docName);
        dest.writeString(this.notice);
        dest.writeString(this.nowAreaName);
        dest.writeString(this.nowAddress);
        dest.writeString(this.areaName);
        dest.writeString(this.address);
        dest.writeString(this.inhospitalDate);
        dest.writeString(this.inhospitalTime);
        dest.writeString(this.inhospitalAdress);
        dest.writeString(this.insurance);
        dest.writeString(this.relationship);
        dest.writeString(this.contactsPhone);
        dest.writeString(this.contactsName);
        dest.writeString(this.menstruationStatus);
        dest.writeString(this.menstruationStart);
        dest.writeString(this.menstruationEnd);
        dest.writeString(this.occuption);
        dest.writeString(this.workPlace);
        dest.writeString(this.workPhone);
        dest.writeString(this.reason);
        dest.writeString(this.clearTime);
        dest.writeString(this.delay);
        dest.writeString(this.delayTime);
        dest.writeString(this.createTs);
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalId);
        // Code and kvJson go here, between hospitalId and vIPSign, not at the end; the constructor
        // reads them at the same position.
        dest.writeString(this.Code);
        dest.writeString(this.kvJson);
        dest.writeString(this.vIPSign);
        dest.writeString(this.historyTaking);
        dest.writeString(this.endlessStartDate);
        dest.writeString(this.endlessEndDate);
        dest.writeString(this.isFertilityNeed);
        dest.writeString(this.isContrastExam);
        dest.writeString(this.examDate);
        dest.writeString(this.isChronic);
        dest.writeString(this.chronicDesc);
        dest.writeString(this.isDrug);
        dest.writeString(this.drugName);
        dest.writeString(this.isOperation);
        dest.writeString(this.opName);
        dest.writeString(this.isSexual);
        // These are the last two strings. Anything appended later must go after the isVertify
        // byte, and be read at the same spot in the constructor.
        dest.writeString(this.AddrNow);
        dest.writeString(this.AddrHome);
        // The flag travels as one byte: 1 for true, 0 for false.
        dest.writeByte(this.isVertify ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds an item by reading in exactly the order writeToParcel wrote. Reading one value out
     * of place shifts every later field: skipping motherId, for example, would put the
     * appointmentId text into motherId and so on down the list.
     */
    public AdmissionCarItem(Parcel in) {
        this.id = in.readString();
        this.motherId = in.readString();
        this.appointmentId = in.readString();
        this.name = in.readString();
        this.age = in.readString();
        this.cardId = in.readString();
        this.country = in.readString();
        this.countryName = in.readString();
        this.nation = in.readString();
        this.married = in.readString();
        this.state = in.readString();
        this.idType = in.readString();
        this.idNo = in.readString();
        this.birthday = in.readString();
        this.sex = in.readString();
        this.phone = in.readString();
        this.hisDeptId = in.readString();
        this.deptId = in.readString();
        this.deptName = in.readString();
        this.docId = in.readString();
        this.docName = in.readString();
        this.notice = in.readString();
        this.nowAreaName = in.readString();
        this.nowAddress = in.readString();
        this.areaName = in.readString();
        this.address = in.readString();
        this.inhospitalDate = in.readString();
        this.inhospitalTime = in.readString();
        this.inhospitalAdress = in.readString();
        this.insurance = in.readString();
        this.relationship = in.readString();
        this.contactsPhone = in.readString();
        this.contactsName = in.readString();
        this.menstruationStatus = in.readString();
        this.menstruationStart = in.readString();
        this.menstruationEnd = in.readString();
        this.occuption = in.readString();
        this.workPlace = in.readString();
        this.workPhone = in.readString();
        this.reason = in.readString();
        this.clearTime = in.readString();
        this.delay = in.readString();
        this.delayTime = in.readString();
        this.createTs = in.readString();
        this.hospitalCode = in.readString();
        this.hospitalId = in.readString();
        // Reads Code and kvJson at the same position they were written, right after hospitalId.
        this.Code = in.readString();
        this.kvJson = in.readString();
        this.vIPSign = in.readString();
        this.historyTaking = in.readString();
        this.endlessStartDate = in.readString();
        this.endlessEndDate = in.readString();
        this.isFertilityNeed = in.readString();
        this.isContrastExam = in.readString();
        this.examDate = in.readString();
        this.isChronic = in.readString();
        this.chronicDesc = in.readString();
        this.isDrug = in.readString();
        this.drugName = in.readString();
        this.isOperation = in.readString();
        this.opName = in.readString();
        this.isSexual = in.readString();
        this.AddrNow = in.readString();
        this.AddrHome = in.readString();
        // Any non-zero byte counts as true, so only a byte of 0 restores false.
        this.isVertify = in.readByte() != 0;
    }

    /**
     * This public static field must be named CREATOR, because that is the name the platform looks
     * up to rebuild items from a Parcel and to allocate typed arrays of them.
     */
    public static final Parcelable.Creator<AdmissionCarItem> CREATOR = new Parcelable.Creator<AdmissionCarItem>() {
        @Override
        public AdmissionCarItem createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so the read order is defined in one place only.
            return new AdmissionCarItem(source);
        }

        @Override
        public AdmissionCarItem[] newArray(int size) {
            // Allocates an array of the requested size whose slots are all null.
            return new AdmissionCarItem[size];
        }
    };
}
