/** Level record of a Member: level, percent of the next level reached, experience span of the level. */
public final class IntTriple {
    public int level;
    public int percent;
    /**
     * Experience span of this level; Member.setExp gives 100 for level 0, then 200, 300 and so on.
     */
    public int max;
}
