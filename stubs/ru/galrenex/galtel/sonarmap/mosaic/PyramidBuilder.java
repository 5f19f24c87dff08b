/*
 * Stand-in for the mission client's side-scan sonar mosaic module (a renderer, not rebuilt):
 * build() copies the raw sonar files into the output folder in place of the rendered tile
 * pyramid; upload and the ontology object work as the module's callers expect.
 */
package ru.galrenex.galtel.sonarmap.mosaic;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import ru.galrenex.ontology.core.logic.OntoObj;
import ru.galrenex.ontology.core.logic.Topic;
import ru.galrenex.ontology.core.manager.UserService;

public final class PyramidBuilder {
    private PyramidBuilder() {
    }

    public static void build(File inputDir, File outputDir) throws IOException {
        Files.createDirectories(outputDir.toPath());
        for (Path p : files(inputDir)) {
            Path target = outputDir.toPath().resolve(inputDir.toPath().relativize(p));
            Files.createDirectories(target.getParent());
            Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static void uploadMosaic(File sourceDir, File destDir) throws IOException {
        for (Path p : files(sourceDir)) {
            Path relativeDir = sourceDir.toPath().relativize(p.getParent());
            String serverDir = destDir.getPath() + File.separator + relativeDir;
            UserService.sendFileToServer(p.toString(), serverDir, "utf-8", true);
        }
    }

    public static void createOnto(Topic topic, OntoObj missionObject, String localPath, String serverPath)
            throws IOException {
        topic.getObjList().add("Мозайка ГБО " + missionObject.getName(), new ArrayList<>(),
                Map.of("путь к хранилищу", serverPath));
    }

    private static List<Path> files(File dir) throws IOException {
        try (Stream<Path> walk = Files.walk(dir.toPath())) {
            return walk.filter(Files::isRegularFile).toList();
        }
    }
}
