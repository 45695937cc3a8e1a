package application.resources;

/**
 * One drawer row of up to five slots. A slot with id 0 is empty and is not shown. The constructor
 * leaves name unset, so getName() returns null for such a row.
 */
public class HomeMenuOptions {
    private String name;
    private int id1;
    private int id2;
    private int id3;
    private int id4;
    private int id5;
    private String name1;
    private String name2;
    private String name3;
    private String name4;
    private String name5;

    public HomeMenuOptions(int id1, String name1, int id2, String name2, int id3, String name3,
            int id4, String name4, int id5, String name5) {
        this.id1 = id1;
        this.name1 = name1;
        this.id2 = id2;
        this.name2 = name2;
        this.id3 = id3;
        this.name3 = name3;
        this.id4 = id4;
        this.name4 = name4;
        this.id5 = id5;
        this.name5 = name5;
    }

    public String getName() {
        return name;
    }

    public int getId1() {
        return id1;
    }

    public String getName1() {
        return name1;
    }

    public int getId2() {
        return id2;
    }

    public String getName2() {
        return name2;
    }

    public int getId3() {
        return id3;
    }

    public String getName3() {
        return name3;
    }

    public int getId4() {
        return id4;
    }

    public String getName4() {
        return name4;
    }

    public int getId5() {
        return id5;
    }

    public String getName5() {
        return name5;
    }
}
