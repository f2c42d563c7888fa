// Stand-in for Union Relauncher: hands on to the stand-in game's main.
package juuxel.unionrelauncher;

public final class UnionRelauncher {
    public static void main(String[] args) throws Exception {
        net.minecraft.client.main.Main.main(args);
    }

    private UnionRelauncher() {
    }
}
