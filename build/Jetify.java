/*
 * Renames classes inside compiled bytecode. Each OLD=NEW argument becomes one entry of a name map.
 * Every .class file found recursively under DIR is run through an ASM ClassRemapper, which swaps
 * the mapped names wherever they appear, and is then written back over itself. All paths are
 * collected before any file is rewritten.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;

/**
 * Build step (run by prepare-android.sh): rewrites the support-library class names that a library built
 * against the old support library uses to their AndroidX names, in every .class file under a folder.
 * usage: java -cp asm.jar:asm-commons.jar build/Jetify.java DIR OLD=NEW...
 */
public class Jetify {
    public static void main(String[] args) throws IOException {
        Map<String, String> names = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            // An argument without "=" throws ArrayIndexOutOfBoundsException here, and with a
            // second "=" everything after it is dropped.
            String[] pair = args[i].split("=");
            names.put(pair[0], pair[1]);
        }
        SimpleRemapper remapper = new SimpleRemapper(names);
        List<Path> classes;
        try (Stream<Path> walk = Files.walk(Paths.get(args[0]))) {
            classes = walk.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path file : classes) {
            ClassReader reader = new ClassReader(Files.readAllBytes(file));
            // Flags 0 copy frames and max stack sizes as read instead of recomputing them, which
            // renaming alone leaves valid.
            ClassWriter writer = new ClassWriter(0);
            reader.accept(new ClassRemapper(writer, remapper), 0);
            Files.write(file, writer.toByteArray());
        }
    }
}
