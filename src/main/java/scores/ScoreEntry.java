/*
 * Holds one name and score pair and converts it to bytes and back; read expects the order write
 * produces, a UTF string then a four-byte int.
 */
package scores;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ScoreEntry {
    public String name;
    public int score;

    public ScoreEntry() {}

    public ScoreEntry(String name, int score) {
        this.name = name;
        this.score = score;
    }

    public void write(DataOutputStream dos) throws IOException {
        dos.writeUTF(name);
        dos.writeInt(score);
    }

    public static ScoreEntry read(DataInputStream dis) throws IOException {
        ScoreEntry entry = new ScoreEntry();
        entry.name = dis.readUTF();
        entry.score = dis.readInt();
        return entry;
    }

    /**
     * Exchanges the fields rather than the objects, so array slots keep their references while
     * their contents move.
     */
    public static void swap(ScoreEntry a, ScoreEntry b) {
        String tempName = a.name;
        int tempScore = a.score;

        a.name = b.name;
        a.score = b.score;

        b.name = tempName;
        b.score = tempScore;
    }
}
