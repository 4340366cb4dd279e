/*
 * Builds an org.json object from a ticket's description, picture, type, time and award list,
 * turning each award into JSON through Award.toJSON().
 */
package com.evvilio.network.param;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ticket {
    public String ticket_describe;
    public String ticket_pic;
    public List<Award> awards;
    public long ticket_time = 0;
    public int ticket_type = 0;

    public JSONArray getAwardsJSONArray(){
        JSONArray awardsJSONArray = new JSONArray();

        for (Award award : awards)
            awardsJSONArray.put(award.toJSON());

        return awardsJSONArray;
    }

    public JSONObject toJSON() {
        JSONObject ticketJSON = new JSONObject();

        try {
            ticketJSON.put("ticket_describe", ticket_describe);
            ticketJSON.put("ticket_pic", ticket_pic);
            ticketJSON.put("ticket_type", ticket_type);
            ticketJSON.put("ticket_time", ticket_time);

            // The awards key is left out when the list is null or empty, so getAwardsJSONArray
            // runs only on a non-empty list.
            if (awards != null && awards.size() > 0)
                ticketJSON.put("awards", getAwardsJSONArray());
        } catch (JSONException e) {
            // A JSONException is caught and printed, and the method still returns the object with
            // whatever keys were added before the failure.
            e.printStackTrace();
        }

        return ticketJSON;
    }
}
