/**
 * Plain mutable holder for one avatar's type, id, active flag, index and name.
 */
public final class AvatarInfo
{
    public byte type;
    public int avatarId;
    public boolean active;
    public int index;
    public String avatarName;
}
