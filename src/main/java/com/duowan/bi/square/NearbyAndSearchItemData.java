/*
 * Two factories turn the server's lists into rows. Search rows take the relation from UserRelation
 * and a distance of 0; nearby rows take both from UserNearby. Both go through create, which takes
 * the id and base info from the profile.
 */
package com.duowan.bi.square;

import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserNearby;
import com.duowan.bi.wup.ZB.UserProfile;
import com.duowan.bi.wup.ZB.UserRelation;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the nearby-users / user-search list: the user's id and base info, the relation to the
 * signed-in user and, for nearby users, the distance (0 for search results).
 */
public class NearbyAndSearchItemData {
    public UserId tId;
    public UserBase tBase;
    public int iRelation;
    public double dDistance;

    public static ArrayList<NearbyAndSearchItemData> instanceSearchData(List<UserRelation> users) {
        ArrayList<NearbyAndSearchItemData> list = new ArrayList<>();
        // A null list gives an empty result, and null entries are skipped, so the result never
        // holds null rows.
        if (users != null) {
            for (UserRelation user : users) {
                if (user != null) {
                    list.add(create(user.tProfile, user.iRelation, 0));
                }
            }
        }
        return list;
    }

    public static ArrayList<NearbyAndSearchItemData> instanceNearbyData(List<UserNearby> users) {
        ArrayList<NearbyAndSearchItemData> list = new ArrayList<>();
        if (users != null) {
            for (UserNearby user : users) {
                if (user != null) {
                    list.add(create(user.tProfile, user.iRelation, user.dDistance));
                }
            }
        }
        return list;
    }

    private static NearbyAndSearchItemData create(UserProfile profile, int relation, double distance) {
        NearbyAndSearchItemData data = new NearbyAndSearchItemData();
        // A null profile still yields a row, with null tId and tBase. The row count therefore
        // always equals the number of non-null entries.
        if (profile != null) {
            // The references are assigned, not copies, so the row shares its tId and tBase objects
            // with the profile.
            data.tId = profile.tId;
            data.tBase = profile.tBase;
        }
        data.iRelation = relation;
        data.dDistance = distance;
        return data;
    }
}
