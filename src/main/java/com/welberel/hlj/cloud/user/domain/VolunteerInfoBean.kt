/*
 * Holds one volunteer's profile and lets Android pass it between components through a Parcel.
 * writeToParcel flattens the fields in constructor order, and CREATOR.createFromParcel rebuilds
 * the object by reading them back by position in that same order. Both lists must change together
 * whenever a field is added, removed or reordered.
 */
package com.welberel.hlj.cloud.user.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * 个人中心实体对象
 */
class VolunteerInfoBean(
        val birthday: String? = null,
        val phone: String? = null,
        val idCard: String? = null,
        val prov: String? = null,
        val sex: String? = null,
        val workingCondition: String? = null,
        val workingConditionName: String? = "",
        val politicalOutlook: String? = null,
        val politicalOutlookName: String? = "",
        val profilePicture: String? = null,
        val introduce: String? = null,
        val education: String? = null,
        val educationName: String? = "",
        val serviceType: String? = null,
        val serviceTypeName: String?,
        val cardType: String? = null,
        val nation: String? = null,
        val city: String? = null,
        val volunteerName: String? = null,
        val serviceNumber: Int? = null,
        val county: String? = null,
        val serviceTime: String? = null
) : Parcelable {

    /**
     * Writes all 22 constructor values in declaration order; a null string is recorded by
     * writeString so that readString returns null again.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(birthday)
        parcel.writeString(phone)
        parcel.writeString(idCard)
        parcel.writeString(prov)
        parcel.writeString(sex)
        parcel.writeString(workingCondition)
        parcel.writeString(workingConditionName)
        parcel.writeString(politicalOutlook)
        parcel.writeString(politicalOutlookName)
        parcel.writeString(profilePicture)
        parcel.writeString(introduce)
        parcel.writeString(education)
        parcel.writeString(educationName)
        parcel.writeString(serviceType)
        parcel.writeString(serviceTypeName)
        parcel.writeString(cardType)
        parcel.writeString(nation)
        parcel.writeString(city)
        parcel.writeString(volunteerName)
        // 先写一个是否为空的标记，非空时再写值
        if (serviceNumber == null) {
            // A null serviceNumber becomes a single 0, so the reader reads the flag, sees 0 and
            // returns null without reading another int.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, serviceNumber 12 is stored as 1 then 12; the reader sees the 1 and
            // reads 12 as the value.
            parcel.writeInt(serviceNumber)
        }
        // county and serviceTime come after the flagged Int, so the reader must finish
        // serviceNumber before it reads them.
        parcel.writeString(county)
        parcel.writeString(serviceTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VolunteerInfoBean> = object : Parcelable.Creator<VolunteerInfoBean> {
            // Arguments are matched by position, not by name: the twentieth is serviceNumber and
            // the last two are county and serviceTime, in the same order as writeToParcel.
            override fun createFromParcel(parcel: Parcel): VolunteerInfoBean {
                return VolunteerInfoBean(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<VolunteerInfoBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
