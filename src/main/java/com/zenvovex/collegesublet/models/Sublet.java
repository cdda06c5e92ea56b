/*
 * Data holder for one listing, with a getter and setter per field. Firebase derives the stored
 * keys from these accessors; for example, getMonthlyRent maps to monthlyRent. CollegeSublet loads
 * instances from the sublets node with getValue. It passes getSubletId to ViewSubletActivity and
 * uses it for watchlist removal, and its adapter is given the list of these objects.
 */
package com.zenvovex.collegesublet.models;

/**
 * A listing, stored at sublets/&lt;subletId&gt;.
 */
public class Sublet {

    /**
     * CollegeSublet matches the watchlist against node keys but removes entries by this value, so
     * the two are expected to be equal.
     */
    private String subletId;
    private String userId;
    private String postedBy;
    private String postedOn;
    private String title;
    private String collegeName;
    private String address;
    private String cityName;
    private String stateName;
    private String zipCode;
    private String housingType;
    /**
     * numRooms and availableRooms are stored as integers, while numOfBaths and roomSize are
     * strings.
     */
    private int numRooms;
    private int availableRooms;
    private String numOfBaths;
    private String roomSize;
    /**
     * The rent is a long rather than an int.
     */
    private long monthlyRent;
    private String details;
    private String startDate;
    private String endDate;
    /**
     * utilityIncluded and parkingAvailable are stored as ints, not booleans.
     */
    private int utilityIncluded;
    private int parkingAvailable;
    /**
     * The listing's main picture URL; MorePhotos receives it as sublet_image_url and does not
     * offer that picture for removal.
     */
    private String imageUrl;

    /**
     * Read by CollegeSublet to build the ViewSubletActivity extra and the watch_list path.
     */
    public String getSubletId() {
        return subletId;
    }

    /**
     * Setters like this one let Firebase fill the object during getValue.
     */
    public void setSubletId(String subletId) {
        this.subletId = subletId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPostedBy() {
        return postedBy;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    public String getPostedOn() {
        return postedOn;
    }

    public void setPostedOn(String postedOn) {
        this.postedOn = postedOn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getHousingType() {
        return housingType;
    }

    public void setHousingType(String housingType) {
        this.housingType = housingType;
    }

    public int getNumRooms() {
        return numRooms;
    }

    public void setNumRooms(int numRooms) {
        this.numRooms = numRooms;
    }

    public int getAvailableRooms() {
        return availableRooms;
    }

    public void setAvailableRooms(int availableRooms) {
        this.availableRooms = availableRooms;
    }

    public String getNumOfBaths() {
        return numOfBaths;
    }

    public void setNumOfBaths(String numOfBaths) {
        this.numOfBaths = numOfBaths;
    }

    public String getRoomSize() {
        return roomSize;
    }

    public void setRoomSize(String roomSize) {
        this.roomSize = roomSize;
    }

    public long getMonthlyRent() {
        return monthlyRent;
    }

    public void setMonthlyRent(long monthlyRent) {
        this.monthlyRent = monthlyRent;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getUtilityIncluded() {
        return utilityIncluded;
    }

    public void setUtilityIncluded(int utilityIncluded) {
        this.utilityIncluded = utilityIncluded;
    }

    public int getParkingAvailable() {
        return parkingAvailable;
    }

    public void setParkingAvailable(int parkingAvailable) {
        this.parkingAvailable = parkingAvailable;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
