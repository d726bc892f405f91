/*
 * Holds one record parsed from an XML reply, with every field kept as a String. The same class
 * serves fatwas, articles, categories, downloads and status replies, and each use fills only the
 * fields it needs, so the rest stay null. The adapters read the title or name, the sub-category
 * adapter reads the id as a map key, and DBHelper fills only the id and title. Because it is
 * Serializable and all its fields are Strings, a whole Item can travel as an intent extra.
 */
package com.cyriro.xml;

import java.io.Serializable;

/**
 * One entry read from the portal's XML: a fatwa, article, decision, download, category or status
 * reply. Screens pass it to each other as an intent extra.
 */
public class Item implements Serializable {
    /**
     * Public as well as behind getters, so it can be set or read either way; the sub-category
     * adapter uses it as the key into its child map.
     */
    public String id;
    public String title;
    public String url;
    /**
     * Shown as the group label by the sub-category adapter.
     */
    private String name;
    private String category;
    private String categoryid;
    private String date;
    private String question;
    private String moftee;
    private String type;
    private String answer;
    private String body;
    private String author;
    private String text;
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMoftee() {
        return moftee;
    }

    public void setMoftee(String moftee) {
        this.moftee = moftee;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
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
}
