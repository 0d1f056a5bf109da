package br.com.evvavo.comunicapp.util;

import java.util.ArrayList;

public class CalendarioCollection {
    public String date = "";
    public String event_message = "";

    public static ArrayList<CalendarioCollection> date_collection_arr;

    public CalendarioCollection(String date, String event_message) {
        this.date = date;
        this.event_message = event_message;
    }
}
