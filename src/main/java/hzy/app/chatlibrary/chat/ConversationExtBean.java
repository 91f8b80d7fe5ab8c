/*
 * Plain holder of a conversation's locally kept flags, with accessors only. Setting looked leaves
 * lookedTime untouched, so each one is set separately.
 */
package hzy.app.chatlibrary.chat;

/**
 * Local state of a conversation: pinned, the alias given to it, seen (and when), @-mentioned.
 */
public class ConversationExtBean {
    private boolean isTop;
    private String nameAlias;
    private boolean looked;
    private long lookedTime;
    private boolean ate;
    public boolean isTop() { return isTop; }
    public void setTop(boolean isTop) { this.isTop = isTop; }
    public String getNameAlias() { return nameAlias; }
    public void setNameAlias(String nameAlias) { this.nameAlias = nameAlias; }
    /**
     * The boolean getters use the get prefix, so bean-style tools see these as looked and ate.
     */
    public boolean getLooked() { return looked; }
    public void setLooked(boolean looked) { this.looked = looked; }
    public long getLookedTime() { return lookedTime; }
    public void setLookedTime(long lookedTime) { this.lookedTime = lookedTime; }
    public boolean getAte() { return ate; }
    public void setAte(boolean ate) { this.ate = ate; }
}
