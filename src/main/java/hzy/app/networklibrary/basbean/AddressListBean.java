/*
 * Holds one address record as a flat bean extending BaseDataBean, so it also carries the selected
 * flag and is Serializable. It has no logic: each setter stores its value as given.
 */
package hzy.app.networklibrary.basbean;

/**
 * A delivery address (sex and tag are the codes of the address form; isDefault 1 = default).
 */
public class AddressListBean extends BaseDataBean {
    private int id;
    private String linkman;
    private String mobile;
    /**
     * Plain ints with no range check, so an unset sex or tag reads as 0.
     */
    private int sex;
    private int tag;
    /**
     * Four separate place levels plus the street address; nothing here joins them into one line.
     */
    private String province;
    private String city;
    private String county;
    private String area;
    private String address;
    /**
     * Coordinates as doubles. Unset they read 0.0, which is also a real position, so a caller
     * cannot tell a missing value from a set one by the value alone.
     */
    private double lat;
    private double lon;
    private int isDefault;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getLinkman() { return linkman; }
    public void setLinkman(String linkman) { this.linkman = linkman; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public int getTag() { return tag; }
    public void setTag(int tag) { this.tag = tag; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCounty() { return county; }
    public void setCounty(String county) { this.county = county; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLon() { return lon; }
    public void setLon(double lon) { this.lon = lon; }
    public int getIsDefault() { return isDefault; }
    public void setIsDefault(int isDefault) { this.isDefault = isDefault; }
}
