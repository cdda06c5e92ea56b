/*
 * Data holder for one chat message, mapped to and from Firebase. ChatActivity.sendMessage creates
 * each message, and ChatActivity's chatListener reads it back and filters on sender and receiver.
 */
package com.zenvovex.collegesublet.models;

/**
 * One chat message, stored under chats. timeStamp is the epoch milliseconds as a String.
 */
public class ChatMessage {

    private String sender;
    private String receiver;
    private String message;
    private String timeStamp;

    /**
     * A no-argument constructor lets Firebase create instances in getValue(ChatMessage.class).
     */
    public ChatMessage() {
    }

    /**
     * sender and receiver are uids, message is the trimmed text, and timeStamp comes from
     * System.currentTimeMillis.
     */
    public ChatMessage(String sender, String receiver, String message, String timeStamp) {
        this.sender = sender;
        this.receiver = receiver;
        this.message = message;
        this.timeStamp = timeStamp;
    }

    public String getSender() {
        return sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getMessage() {
        return message;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}
