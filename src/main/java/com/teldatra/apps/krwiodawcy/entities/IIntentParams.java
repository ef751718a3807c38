/*
 * String keys shared across the app, each value distinct so no two keys overwrite each other in
 * one key-value store; interface fields are implicitly public static final, so any class can read
 * them without implementing it.
 */
package com.teldatra.apps.krwiodawcy.entities;

public interface IIntentParams {
    String EDIT_PARAM = "edit";
    String OTHER_ID = "otherId";
    String CHOOSE_DONATION_STATION_PARAM = "chooseDonationStation";
    String SHELTER_ID = "shelterId";
    String OTHER_SHELTER_ID = "otherShelterId";
    String REMIND_BEFORE_PARAM = "remindBefore";
    String DONATION_TYPE_PARAM = "donationType";
    String DONATION_ID_PARAM = "donationId";
    String DONATION_STATION_ID_PARAM = "stationId";
    String SHOP_ID = "shopId";
    String DONATION_HELP_TITLE = "title";
    String DONATION_HELP_CONTENT = "content";
    String DONATION_HELP_DONATION_PLACE = "donationPlace";
    String DONATION_HELP_BLOOD_TYPE = "bloodType";
    String DONATION_HELP_END_DATE = "endDate";
}
