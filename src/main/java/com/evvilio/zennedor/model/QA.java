/*
 * Pairs a question with its answer; both strings are set once in the constructor and only read
 * afterwards.
 */
package com.evvilio.zennedor.model;

/**
 * One question with its answer.
 */
public class QA {
    private String question;
    private String answer;

    public QA(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
