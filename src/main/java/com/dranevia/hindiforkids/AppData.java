package com.dranevia.hindiforkids;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AppData {
    private static ArrayList<HashMap<String,String>> rhymeList=null;
    private static ArrayList<HashMap<String,String>> alphabetList=null;
    private static JSONObject remoteConfig=null;
    private static JSONObject appConfig=null;

    private static ArrayList<HashMap<String,String>> vegetableList=null;
    private static ArrayList<HashMap<String,String>> colorList=null;
    private static ArrayList<HashMap<String,String>> bodyPartList=null;
    private static ArrayList<HashMap<String,String>> wordList=null;
    private static ArrayList<HashMap<String,String>> sentenceList=null;
    private static ArrayList<HashMap<String,String>> storyList=null;
    private static ArrayList<HashMap<String,String>> poemList=null;
    private static ArrayList<HashMap<String,String>> quizList=null;
    private static ArrayList<HashMap<String,String>> shapeList=null;
    private static ArrayList<HashMap<String,String>> numberList=null;
    private static ArrayList<HashMap<String,String>> familyList=null;
    private static ArrayList<HashMap<String,String>> animalList=null;
    private static ArrayList<HashMap<String,String>> fruitList=null;
    private static ArrayList<HashMap<String,String>> songList=null;

    public static void setAppConfig(JSONObject config) {
        appConfig = config;
    }
    public static void setAnimalList(ArrayList<HashMap<String, String>> list) {
        animalList = list;
    }
    public static void setColorList(ArrayList<HashMap<String, String>> list) {
        colorList = list;
    }
    public static void setPoemList(ArrayList<HashMap<String, String>> list) {
        poemList = list;
    }
    public static void setBodyPartList(ArrayList<HashMap<String, String>> list) {
        bodyPartList = list;
    }
    public static void setStoryList(ArrayList<HashMap<String, String>> list) {
        storyList = list;
    }
    public static void setQuizList(ArrayList<HashMap<String, String>> list) {
        quizList = list;
    }

    public static void setShapeList(ArrayList<HashMap<String, String>> list) {
        shapeList = list;
    }



    public static void setFamilyList(ArrayList<HashMap<String, String>> list) {
        familyList = list;
    }
    public static void setFruitList(ArrayList<HashMap<String, String>> list) {
        fruitList = list;
    }

    public static ArrayList<HashMap<String,String>> getRhymeList() {
        return rhymeList;
    }
    public static ArrayList<HashMap<String,String>> getAlphabetList() {
        return alphabetList;
    }
    public static ArrayList<HashMap<String,String>> getColorList() {
        return colorList;
    }
    public static JSONObject getRemoteConfig() {
        return remoteConfig;
    }
    public static ArrayList<HashMap<String,String>> getPoemList() {
        return poemList;
    }
    public static ArrayList<HashMap<String,String>> getVegetableList() {
        return vegetableList;
    }
    public static ArrayList<HashMap<String,String>> getBodyPartList() {
        return bodyPartList;
    }
    public static ArrayList<HashMap<String,String>> getStoryList() {
        return storyList;
    }
    public static ArrayList<HashMap<String,String>> getQuizList() {
        return quizList;
    }
    public static ArrayList<HashMap<String,String>> getWordList() {
        return wordList;
    }
    public static ArrayList<HashMap<String,String>> getSentenceList() {
        return sentenceList;
    }
    public static ArrayList<HashMap<String,String>> getSongList() {
        return songList;
    }
    public static ArrayList<HashMap<String,String>> getShapeList() {
        return shapeList;
    }
    public static ArrayList<HashMap<String,String>> getNumberList() {
        return numberList;
    }

    public static ArrayList<HashMap<String,String>> getFamilyList() {
        return familyList;
    }

    public static ArrayList<HashMap<String,String>> getFruitList() {
        return fruitList;
    }

    public static JSONObject getAppConfig() {
        return appConfig;
    }
    public static ArrayList<HashMap<String,String>> getAnimalList() {
        return animalList;
    }
    public static void setRhymeList(ArrayList<HashMap<String, String>> list) {
        rhymeList = list;
    }
    public static void setAlphabetList(ArrayList<HashMap<String, String>> list) {
        alphabetList = list;
    }
    public static void setRemoteConfig(JSONObject config) {
        remoteConfig = config;
    }
    public static void setVegetableList(ArrayList<HashMap<String, String>> list) {
        vegetableList = list;
    }

    public static void setWordList(ArrayList<HashMap<String, String>> list) {
        wordList = list;
    }

    public static void setSentenceList(ArrayList<HashMap<String, String>> list) {
        sentenceList = list;
    }
    public static void setSongList(ArrayList<HashMap<String, String>> list) {
        songList = list;
    }
    public static void setNumberList(ArrayList<HashMap<String, String>> list) {
        numberList = list;
    }
}
