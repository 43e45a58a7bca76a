// Stands in for the iWin portal's game server (the real one can't be had): the registry of game engines.
package portal;

/** Game codes, names and seats, and the engine class for each code (see Game for how an engine plugs in). */
final class Games {
    /** Codes in the order of the game menu (81). */
    static final int[] CODES = {3, 12, 11, 2, 13, 5, 9, 1, 8};

    static String name(int code) {
        switch (code) {
            case 1: return "Caro";
            case 2: return "Xi dach";
            case 3: return "Tien len mien Nam";
            case 5: return "Co tuong";
            case 8: return "Xep gach";
            case 9: return "Co vua";
            case 11: return "Bai cao";
            case 12: return "Tien len mien Bac";
            case 13: return "Phom";
            default: return null;
        }
    }

    /** Seats at a table: 4 for the card games, 2 for the board games and Tetris. */
    static int seats(int code) {
        return code == 1 || code == 5 || code == 8 || code == 9 ? 2 : 4;
    }

    /** The engine class (package portal) for a code. */
    static String engine(int code) {
        switch (code) {
            case 1: return "CaroEngine";
            case 2: return "XiDachEngine";
            case 3: case 12: return "TienLenEngine";
            case 5: return "CoTuongEngine";
            case 8: return "TetrisEngine";
            case 9: return "ChessEngine";
            case 11: return "BaiCaoEngine";
            case 13: return "PhomEngine";
            default: return null;
        }
    }

    /** A new engine for the code, or null while nobody has written it. */
    static Game create(int code) {
        String name = engine(code);
        if (name == null) {
            return null;
        }
        try {
            return (Game) Class.forName("portal." + name).newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (InstantiationException e) {
            throw new IllegalStateException(name + ": " + e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(name + ": " + e);
        }
    }
}
