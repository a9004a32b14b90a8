// Stand-in for the JPush client's JPushMessage (Jiguang's own SDK, not on Maven Central): the result
// of an alias or tag call, with the values and sequence number it was given.
package cn.jpush.android.api;

import java.io.Serializable;
import java.util.Set;

public class JPushMessage implements Serializable {
    private String alias;
    private Set<String> tags;
    private int sequence;
    private int errorCode;

    JPushMessage(String alias, Set<String> tags, int sequence) {
        this.alias = alias;
        this.tags = tags;
        this.sequence = sequence;
    }

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
