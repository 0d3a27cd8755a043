package com.quavitec.custom.quiz.models;

import java.util.ArrayList;

/**
 * One question read from assets/question.xml. The text fields start as "" so callers can compare
 * them with equals("") and isEmpty() before they are set.
 */
public class Question {

    private int id;
    private int difficulty;
    private String text = "";
    private String image = "";
    private String descriptionImage = "";
    private String descriptionText = "";

    public ArrayList<Answer> answers = new ArrayList<>();

    /**
     * Set by GameActivity.checkQuestionsType: 4 single answer, 5 one correct of several, 6 several
     * correct.
     */
    public int questionType;
    public int numberOfCorrectAnswers;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescriptionImage() {
        return descriptionImage;
    }

    public void setDescriptionImage(String descriptionImage) {
        this.descriptionImage = descriptionImage;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public ArrayList<Answer> getAnswers() {
        return answers;
    }
}
