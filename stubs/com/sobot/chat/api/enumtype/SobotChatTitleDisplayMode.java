/* Stand-in for the Sobot customer-service chat SDK (com.sobot.chat): what the chat title shows. */
package com.sobot.chat.api.enumtype;

public enum SobotChatTitleDisplayMode {
    Default
}
