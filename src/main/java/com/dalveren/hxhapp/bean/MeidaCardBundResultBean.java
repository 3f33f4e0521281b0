/*
 * Holds the full record for one bound card: personal and contact details, identity document,
 * country, nation, profession, marital status, relation, a guardian and a list of babies. Every
 * field is private with a plain getter and setter that store and return values as given, so the
 * class never validates, converts or links fields. MediaCardBean reaches an instance through its
 * responseParams field. Several values come in pairs of a name and an Id-suffixed field, and the
 * two halves are set separately.
 */
package com.dalveren.hxhapp.bean;

import java.util.List;

public class MeidaCardBundResultBean {

    private String address;

    private String addressId;

    /**
     * This list is null until set, so loops over it need a null check.
     */
    private List<MedicCardBabyInfoBean> babyInfoList;

    private String bah;

    private String bornDate;

    private String brid;

    private String cardNo;

    private String contactsName;

    private String contactsPhone;

    private String country;

    private String countryId;

    private String createDate;

    private String defaulted;

    private String ehealthcardcode;

    private String ext1;

    private String ext2;

    /**
     * Gender is stored as given with no fallback, unlike MediaCardBean.getGender, which derives a
     * value from identity when the stored one is empty.
     */
    private String gender;


    /**
     * A single nested GuardianBean, which is null when none has been set.
     */
    private GuardianBean guardian;

    private String hospitalId;

    /**
     * The identity number is stored raw, and nothing here checks its length or format.
     */
    private String identity;

    /**
     * identityType and identityTypeText are independent, so changing one leaves the other as it
     * was.
     */
    private String identityType;

    private String identityTypeText;

    private String jzxh;

    private String married;

    /**
     * medicalCardId, cardNo and ehealthcardcode are separate strings, and no relation between them
     * is enforced here.
     */
    private String medicalCardId;

    /**
     * This is a String, not a boolean, so callers compare its text.
     */
    private String motherFlag;

    private String motherId;

    private String nation;

    private String nationId;

    private String patientName;

    private String phone;

    private String profession;

    private String professionId;

    /**
     * relation and relationId, like the nation, profession and country pairs, are set through
     * separate setters and never kept in sync here.
     */
    private String relation;

    private String relationId;

    public String getAddress() {
        return this.address;
    }

    public String getAddressId() {
        return this.addressId;
    }

    /**
     * Returns the same list reference held in babyInfoList, not a copy, so a caller that modifies
     * it changes this bean's data.
     */
    public List<MedicCardBabyInfoBean> getBabyInfoList() {
        return this.babyInfoList;
    }

    public String getBah() {
        return this.bah;
    }

    public String getBornDate() {
        return this.bornDate;
    }

    public String getBrid() {
        return this.brid;
    }

    public String getCardNo() {
        return this.cardNo;
    }

    public String getContactsName() {
        return this.contactsName;
    }

    /**
     * contactsPhone is separate from phone, and each has its own getter and setter.
     */
    public String getContactsPhone() {
        return this.contactsPhone;
    }

    public String getCountry() {
        return this.country;
    }

    public String getCountryId() {
        return this.countryId;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public String getDefaulted() {
        return this.defaulted;
    }

    public String getEhealthcardcode() {
        return this.ehealthcardcode;
    }

    public String getExt1() {
        return this.ext1;
    }

    public String getExt2() {
        return this.ext2;
    }

    /**
     * Returns null when unset, because no derivation happens here.
     */
    public String getGender() {
        return this.gender;
    }

    public GuardianBean getGuardian() {
        return this.guardian;
    }

    public String getHospitalId() {
        return this.hospitalId;
    }

    public String getIdentity() {
        return this.identity;
    }

    public String getIdentityType() {
        return this.identityType;
    }

    public String getIdentityTypeText() {
        return this.identityTypeText;
    }

    public String getJzxh() {
        return this.jzxh;
    }

    public String getMarried() {
        return this.married;
    }

    public String getMedicalCardId() {
        return this.medicalCardId;
    }

    public String getMotherFlag() {
        return this.motherFlag;
    }

    public String getMotherId() {
        return this.motherId;
    }

    public String getNation() {
        return this.nation;
    }

    public String getNationId() {
        return this.nationId;
    }

    public String getPatientName() {
        return this.patientName;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getProfession() {
        return this.profession;
    }

    public String getProfessionId() {
        return this.professionId;
    }

    public String getRelation() {
        return this.relation;
    }

    public String getRelationId() {
        return this.relationId;
    }

    /**
     * Each setter assigns its argument directly and accepts null and empty strings without checks.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later changes to that list show
     * through getBabyInfoList.
     */
    public void setBabyInfoList(List<MedicCardBabyInfoBean> babyInfoList) {
        this.babyInfoList = babyInfoList;
    }

    public void setBah(String bah) {
        this.bah = bah;
    }

    public void setBornDate(String bornDate) {
        this.bornDate = bornDate;
    }

    public void setBrid(String brid) {
        this.brid = brid;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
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

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDefaulted(String defaulted) {
        this.defaulted = defaulted;
    }

    public void setEhealthcardcode(String ehealthcardcode) {
        this.ehealthcardcode = ehealthcardcode;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }


    /**
     * Stores the GuardianBean reference as given, and passing null clears the guardian.
     */
    public void setGuardian(GuardianBean guardian) {
        this.guardian = guardian;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    /**
     * Does not update gender, even though MediaCardBean derives gender from identity.
     */
    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * Does not update identityTypeText, so set both to keep them matching.
     */
    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public void setIdentityTypeText(String identityTypeText) {
        this.identityTypeText = identityTypeText;
    }

    public void setJzxh(String jzxh) {
        this.jzxh = jzxh;
    }

    public void setMarried(String married) {
        this.married = married;
    }

    public void setMedicalCardId(String medicalCardId) {
        this.medicalCardId = medicalCardId;
    }

    public void setMotherFlag(String motherFlag) {
        this.motherFlag = motherFlag;
    }

    public void setMotherId(String motherId) {
        this.motherId = motherId;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    /**
     * Sets only the id, and nation keeps its earlier value until setNation is called.
     */
    public void setNationId(String nationId) {
        this.nationId = nationId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * Sets only the id and leaves relation unchanged.
     */
    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

}
