/*
 * Describes one country entry from findAllCountry. Gson reads it from JSON, and Android components
 * pass it between each other as a Parcelable. The parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, so the two must change together.
 */
package com.caldatia.funny.caldatia.module.login.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CountryObject() :Parcelable{

    @SerializedName("language_code")
     var languageCode: String = ""

    @SerializedName("country_name")
     var countryName: String = ""

    @SerializedName("phone_code")
     var phoneCode: String = ""

    @SerializedName("currency_type")
     var currencyType: String = ""

    @SerializedName("currency_code")
     var currencyCode: String = ""

    @SerializedName("id")
     var id: Int = 0

    @SerializedName("language_id")
     var languageId: Int = 0

     /**
      * Has no SerializedName, so Gson maps it only from a key named selected; otherwise it stays
      * false.
      */
     var selected: Boolean = false

     constructor(parcel: Parcel) : this() {
          id = parcel.readInt()
          languageCode = parcel.readString()
          languageId = parcel.readInt()
          countryName = parcel.readString()
          phoneCode = parcel.readString()
          currencyType = parcel.readString()
          currencyCode = parcel.readString()
          // Any non-zero byte reads back as true; writeToParcel writes 1 for true.
          selected = parcel.readByte() != 0.toByte()
     }

     override fun writeToParcel(parcel: Parcel, flags: Int) {
          parcel.writeInt(id)
          parcel.writeString(languageCode)
          parcel.writeInt(languageId)
          parcel.writeString(countryName)
          parcel.writeString(phoneCode)
          parcel.writeString(currencyType)
          parcel.writeString(currencyCode)
          parcel.writeByte(if (selected) 1 else 0)
     }

     override fun describeContents(): Int {
          return 0
     }

     /**
      * Named CREATOR so that Android's Parcelable machinery finds it as this class's static
      * creator.
      */
     companion object CREATOR : Parcelable.Creator<CountryObject> {
          override fun createFromParcel(parcel: Parcel): CountryObject {
               return CountryObject(parcel)
          }

          /**
           * Returns an array of nulls of the requested size.
           */
          override fun newArray(size: Int): Array<CountryObject?> {
               return arrayOfNulls(size)
          }
     }

}
