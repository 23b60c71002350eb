// Stands in for the Easemob chat SDK's com.easemob.chat.MessageBody (outside chat service); own code written from the app's callers.
package com.easemob.chat;

public abstract class MessageBody {
}
