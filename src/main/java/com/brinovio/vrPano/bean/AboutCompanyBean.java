/*
 * Carries one company's profile: identity, location, contact, category, language flag, image and
 * audio links, and the details of one linked video. Every field is set and read through plain
 * accessors, and nothing is derived, checked or copied. Fields never set read as null for strings
 * and lists, 0 for ints and false for the flag.
 */
package com.brinovio.vrPano.bean;

import java.util.List;

public class AboutCompanyBean {

    /**
     * id : 1
     * name : ***公司
     * areaCode : SZ
     * city : 深圳
     * province : 广东
     * country : 中国
     * address : ***地址
     * companyCateId : 1
     * companyCateName : 文博
     * isMainLang : true
     * langCode : en-US
     * cover : image url(小)
     * image : ["image url(大)","image url(大)","image url(大)"]
     * smallImage : ["image url(小)","image url(小)"]
     * logo : image url
     * audioUrl : 音频url
     * intro : 公司简介
     * vrIntro : vr公司简介
     * vrAudioUrl : vr音频
     * videoInfoId : 视频信息主键，与VideoInfo中Id一致,(VideoInfoId)
     * videoInfoCover : 视频封面图片（小）
     * videoInfoUrl : 视频地址
     * videoInfoName : 视频名称
     */

    private int id;
    private String name;
    private String areaCode;
    private String city;
    private String province;
    private String country;
    private String address;
    /**
     * Telephone and email have no entry in the sample listing above but are stored and exposed
     * like the other fields.
     */
    private String telephone;
    private String email;
    /**
     * As an int this reads 0 when never set; no separate flag records whether it was set.
     */
    private int companyCateId;
    private String companyCateName;
    /**
     * Defaults to false when never set.
     */
    private boolean isMainLang;
    private String langCode;
    /**
     * cover and logo are single link strings, while image and smallImage below hold several links
     * each.
     */
    private String cover;
    private String logo;
    private String audioUrl;
    private String intro;
    private String vrIntro;
    private String vrAudioUrl;
    /**
     * videoInfoId through videoInfoName describe one video flattened into this bean rather than
     * held as a nested object; videoInfoId reads 0 when absent.
     */
    private int videoInfoId;
    private String videoInfoCover;
    private String videoInfoUrl;
    private String videoInfoName;
    /**
     * Nothing keeps image and smallImage the same length. The sample listing shows three large
     * links against two small ones, so pairing them by index needs a bounds check.
     */
    private List<String> image;
    private List<String> smallImage;

    public String getAddress() {
        return address;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getCity() {
        return city;
    }

    public int getCompanyCateId() {
        return companyCateId;
    }

    public String getCompanyCateName() {
        return companyCateName;
    }

    public String getCountry() {
        return country;
    }

    public String getCover() {
        return cover;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The id field reads 0 until setId is called.
     */
    public int getId() {
        return id;
    }

    public List<String> getImage() {
        return image;
    }

    public String getIntro() {
        return intro;
    }

    public String getLangCode() {
        return langCode;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public List<String> getSmallImage() {
        return smallImage;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getVideoInfoCover() {
        return videoInfoCover;
    }

    public int getVideoInfoId() {
        return videoInfoId;
    }

    public String getVideoInfoName() {
        return videoInfoName;
    }

    public String getVideoInfoUrl() {
        return videoInfoUrl;
    }

    public String getVrAudioUrl() {
        return vrAudioUrl;
    }

    public String getVrIntro() {
        return vrIntro;
    }

    /**
     * Named isIsMainLang so that the JavaBeans property name stays isMainLang, the same as the
     * field and the sample key.
     */
    public boolean isIsMainLang() {
        return isMainLang;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompanyCateId(int companyCateId) {
        this.companyCateId = companyCateId;
    }

    public void setCompanyCateName(String companyCateName) {
        this.companyCateName = companyCateName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Stores the list reference as given, null included, without copying. getImage then returns
     * that same list, so edits made on either side change this bean.
     */
    public void setImage(List<String> image) {
        this.image = image;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIsMainLang(boolean isMainLang) {
        this.isMainLang = isMainLang;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSmallImage(List<String> smallImage) {
        this.smallImage = smallImage;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setVideoInfoCover(String videoInfoCover) {
        this.videoInfoCover = videoInfoCover;
    }

    public void setVideoInfoId(int videoInfoId) {
        this.videoInfoId = videoInfoId;
    }

    public void setVideoInfoName(String videoInfoName) {
        this.videoInfoName = videoInfoName;
    }

    public void setVideoInfoUrl(String videoInfoUrl) {
        this.videoInfoUrl = videoInfoUrl;
    }

    public void setVrAudioUrl(String vrAudioUrl) {
        this.vrAudioUrl = vrAudioUrl;
    }

    public void setVrIntro(String vrIntro) {
        this.vrIntro = vrIntro;
    }
}
