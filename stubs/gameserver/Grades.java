/* Part of the game server stand-in (see GameServer): the seed list of grades by points. */
package gameserver;

public class Grades {
    /** name, minimum points */
    static final Object[][] LIST = {{"Bronze", 0}, {"Silver", 100}, {"Gold", 300}, {"Platinum", 700}, {"Diamond", 1500}};

    /** The place in LIST of the grade of these points. */
    static int index(int points) {
        int i = 0;
        while (i + 1 < LIST.length && points >= (int) LIST[i + 1][1]) {
            i++;
        }
        return i;
    }

    /** The grade of these points and the next one: {name, next name, next minimum, minimum}. */
    static String[] of(int points) {
        int i = index(points);
        Object[] next = LIST[Math.min(i + 1, LIST.length - 1)];
        return new String[]{(String) LIST[i][0], (String) next[0], String.valueOf(next[1]), String.valueOf(LIST[i][1])};
    }

    /** The address of the grade's image on the stand-in (server.url). */
    static String image(String name) {
        return System.getProperty("server.url") + "media/grade/" + name + ".png";
    }
}
