/*
 * Shop type entry with an id and English and Arabic names. GetShopTypeWebService's Gson parser
 * fills it from JSON by field name, and as a Parcelable it can be passed between Android
 * components, with writeToParcel and the Parcel constructor kept in matching order.
 */
package com.velberio.zainiq.controller.server.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopTypeModel implements Parcelable {

    /**
     * Gson maps by field name, so the JSON keys must be id, englishName and arabicName; accessor
     * names such as getValueEn play no part in that mapping.
     */
    private Integer id;
    private String englishName;
    private String arabicName;

    /**
     * Lets Gson and callers create an empty instance and fill it afterwards.
     */
    public  ShopTypeModel(){}

    /**
     * Reads fields in the same order writeToParcel writes them: the id (which may be null), then
     * two strings. Changing one order without the other corrupts the values.
     */
    protected ShopTypeModel(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        englishName = in.readString();
        arabicName = in.readString();
    }

    /**
     * Android finds CREATOR by name to rebuild instances from a Parcel, so it must stay public,
     * static and final under this name.
     */
    public static final Creator<ShopTypeModel> CREATOR = new Creator<ShopTypeModel>() {
        @Override
        public ShopTypeModel createFromParcel(Parcel in) {
            return new ShopTypeModel(in);
        }

        @Override
        public ShopTypeModel[] newArray(int size) {
            return new ShopTypeModel[size];
        }
    };

    public ShopTypeModel(Integer id, String value,String valueAr) {
        this.id = id;
        this.englishName = value;
        this.arabicName = valueAr;
    }
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getValueEn() {
        return englishName;
    }

    public void setValueEn(String value) {
        this.englishName = value;
    }
    public String getArabicName() {
        return arabicName;
    }
    public void setArabicName(String arabicName) {
        this.arabicName = arabicName;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for id because it records a type tag and can therefore write null;
        // writeInt would fail unboxing a null Integer.
        dest.writeValue(id);
        dest.writeString(englishName);
        dest.writeString(arabicName);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }
}
