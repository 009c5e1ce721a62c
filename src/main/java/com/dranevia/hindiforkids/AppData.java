/*
 * Holds the app's lesson content in static fields so any screen can reach it without passing it
 * around. Each category is a list of string-keyed maps, and the vowel and consonant sets are JSON
 * objects. Every field starts null and stays null until its setter runs, so loading code must call
 * the setters before any screen calls a getter. Getters and setters pass the same reference
 * through, so a change made to a list after setting or getting it is seen by every other reader.
 */
package com.dranevia.hindiforkids;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AppData {
    /**
     * Each map describes one item in the category. Its keys come from whoever builds the list,
     * since nothing here reads them.
     */
    private static ArrayList<HashMap<String,String>> birdList=null;
    private static ArrayList<HashMap<String,String>> bodyPartList=null;
    /**
     * Stored as whole JSON objects, unlike the list-based categories.
     */
    private static JSONObject consonants=null;
    private static JSONObject vowels=null;

    private static ArrayList<HashMap<String,String>> domesticAnimalList=null;
    private static ArrayList<HashMap<String,String>> colorList=null;
    private static ArrayList<HashMap<String,String>> fruitList=null;
    private static ArrayList<HashMap<String,String>> placeList=null;
    private static ArrayList<HashMap<String,String>> professionList=null;
    private static ArrayList<HashMap<String,String>> monthList=null;
    private static ArrayList<HashMap<String,String>> dayList=null;
    private static ArrayList<HashMap<String,String>> numberList=null;
    private static ArrayList<HashMap<String,String>> shapeList=null;
    private static ArrayList<HashMap<String,String>> solarSystemList=null;
    private static ArrayList<HashMap<String,String>> vegetableList=null;
    private static ArrayList<HashMap<String,String>> wildAnimalList=null;
    private static ArrayList<HashMap<String,String>> vehicleList=null;
    private static ArrayList<HashMap<String,String>> seasonList=null;

    /**
     * Replaces any earlier value. Passing null clears it, and getVowels then returns null again.
     */
    public static void setVowels(JSONObject config) {
        vowels = config;
    }
    /**
     * No copy is made: the caller's list itself becomes the shared one.
     */
    public static void setWildAnimalList(ArrayList<HashMap<String, String>> list) {
        wildAnimalList = list;
    }
    public static void setColorList(ArrayList<HashMap<String, String>> list) {
        colorList = list;
    }
    public static void setDayList(ArrayList<HashMap<String, String>> list) {
        dayList = list;
    }
    public static void setFruitList(ArrayList<HashMap<String, String>> list) {
        fruitList = list;
    }
    public static void setMonthList(ArrayList<HashMap<String, String>> list) {
        monthList = list;
    }
    public static void setNumberList(ArrayList<HashMap<String, String>> list) {
        numberList = list;
    }

    /**
     * A later call replaces the list for later readers, while code still holding the old reference
     * keeps reading the old list.
     */
    public static void setShapeList(ArrayList<HashMap<String, String>> list) {
        shapeList = list;
    }



    public static void setVegetableList(ArrayList<HashMap<String, String>> list) {
        vegetableList = list;
    }
    public static void setVehicleList(ArrayList<HashMap<String, String>> list) {
        vehicleList = list;
    }

    /**
     * Returns null if setBirdList has not run yet, so callers must check for null before
     * iterating.
     */
    public static ArrayList<HashMap<String,String>> getBirdList() {
        return birdList;
    }
    public static ArrayList<HashMap<String,String>> getBodyPartList() {
        return bodyPartList;
    }
    public static ArrayList<HashMap<String,String>> getColorList() {
        return colorList;
    }
    /**
     * Null until setConsonants runs.
     */
    public static JSONObject getConsonants() {
        return consonants;
    }
    public static ArrayList<HashMap<String,String>> getDayList() {
        return dayList;
    }
    public static ArrayList<HashMap<String,String>> getDomesticAnimalList() {
        return domesticAnimalList;
    }
    public static ArrayList<HashMap<String,String>> getFruitList() {
        return fruitList;
    }
    public static ArrayList<HashMap<String,String>> getMonthList() {
        return monthList;
    }
    /**
     * Returns the same reference that was given to setNumberList, not a copy.
     */
    public static ArrayList<HashMap<String,String>> getNumberList() {
        return numberList;
    }
    public static ArrayList<HashMap<String,String>> getPlaceList() {
        return placeList;
    }
    public static ArrayList<HashMap<String,String>> getProfessionList() {
        return professionList;
    }
    public static ArrayList<HashMap<String,String>> getSeasonList() {
        return seasonList;
    }
    public static ArrayList<HashMap<String,String>> getShapeList() {
        return shapeList;
    }
    public static ArrayList<HashMap<String,String>> getSolarSystemList() {
        return solarSystemList;
    }

    public static ArrayList<HashMap<String,String>> getVegetableList() {
        return vegetableList;
    }

    public static ArrayList<HashMap<String,String>> getVehicleList() {
        return vehicleList;
    }

    /**
     * Null until setVowels runs, so callers reading keys from the result must check for null
     * first.
     */
    public static JSONObject getVowels() {
        return vowels;
    }
    public static ArrayList<HashMap<String,String>> getWildAnimalList() {
        return wildAnimalList;
    }
    /**
     * Like every setter here, this is a plain static assignment that overwrites the field.
     */
    public static void setBirdList(ArrayList<HashMap<String, String>> list) {
        birdList = list;
    }
    public static void setBodyPartList(ArrayList<HashMap<String, String>> list) {
        bodyPartList = list;
    }
    public static void setConsonants(JSONObject config) {
        consonants = config;
    }
    public static void setDomesticAnimalList(ArrayList<HashMap<String, String>> list) {
        domesticAnimalList = list;
    }

    public static void setPlaceList(ArrayList<HashMap<String, String>> list) {
        placeList = list;
    }

    public static void setProfessionList(ArrayList<HashMap<String, String>> list) {
        professionList = list;
    }
    public static void setSeasonList(ArrayList<HashMap<String, String>> list) {
        seasonList = list;
    }
    /**
     * Accepts null or empty lists without any check. Getters then hand back exactly that value.
     */
    public static void setSolarSystemList(ArrayList<HashMap<String, String>> list) {
        solarSystemList = list;
    }
}
