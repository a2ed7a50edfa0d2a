/*
 * Holds six public String fields, filled through setters after the no-arg constructor or at once
 * through the six-argument constructor.
 */
package com.Model;

public class Trendingdata {
    /**
     * trendID is a String, so any lookup by it compares text, and nothing here requires it to be
     * present or unique.
     */
    public String trendTitle,trenddate,trenddescription,trendplace,trendimage,trendID;

    public String getTrendID() {
        return trendID;
    }

    public void setTrendID(String trendID) {
        this.trendID = trendID;
    }

    public String getTrendTitle() {
        return trendTitle;
    }

    public void setTrendTitle(String trendTitle) {
        this.trendTitle = trendTitle;
    }

    public String getTrenddate() {
        return trenddate;
    }

    public void setTrenddate(String trenddate) {
        this.trenddate = trenddate;
    }

    public String getTrenddescription() {
        return trenddescription;
    }

    public void setTrenddescription(String trenddescription) {
        this.trenddescription = trenddescription;
    }

    public String getTrendplace() {
        return trendplace;
    }

    public void setTrendplace(String trendplace) {
        this.trendplace = trendplace;
    }

    public String getTrendimage() {
        return trendimage;
    }

    public void setTrendimage(String trendimage) {
        this.trendimage = trendimage;
    }
    public Trendingdata(){

    }
    /**
     * Parameters follow the field declaration order with trendID last, even though its accessors
     * come first in the class. Because all of them are Strings, a misplaced argument compiles
     * silently.
     */
    public Trendingdata(String trendTitle , String trenddate , String trenddescription , String trendplace , String trendimage , String trendID){
        this.trendTitle=trendTitle;
        this.trenddate=trenddate;
        this.trenddescription=trenddescription;
        this.trendplace=trendplace;
        this.trendimage=trendimage;
        this.trendID=trendID;
    }

}
