// Stand-in for the host's API: holds the command tree; parses input by spaces and runs the command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public CommandNode<S> getRoot() { return root; }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(root, new StringReader(input), source, new HashMap<>());
        if (parse.node == null) throw new CommandSyntaxException(parse.error);
        return parse.node.getCommand().run(new CommandContext<>(source, parse.arguments));
    }

    private record Parse<S>(CommandNode<S> node, Map<String, Object> arguments, String error) {}

    private Parse<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        if (!reader.canRead())
            return node.getCommand() != null ? new Parse<>(node, arguments, null) : new Parse<>(null, arguments, "Unknown or incomplete command");
        int start = reader.getCursor();
        // A literal that matches the next word is the only candidate, as in the real dispatcher.
        int end = reader.getString().indexOf(' ', start);
        String word = reader.getString().substring(start, end < 0 ? reader.getString().length() : end);
        CommandNode<S> literal = node.getChild(word);
        Iterable<CommandNode<S>> candidates = literal != null && literal.isLiteral() ? java.util.List.of(literal)
                : node.getChildren().stream().filter(c -> !c.isLiteral()).toList();
        Parse<S> failure = null;
        // The first candidate that reaches a command wins, and the first failure is the one
        // reported. Brigadier instead parses every candidate and ranks the results.
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> next = new HashMap<>(arguments);
            try {
                if (child.isLiteral()) reader.setCursor(start + word.length());
                else next.put(child.getName(), child.getType().parse(reader));
                if (reader.canRead()) {
                    // These error messages are bare text, while Brigadier's syntax exceptions also
                    // show where in the input parsing stopped.
                    if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                    reader.skip();
                    if (!reader.canRead()) throw new CommandSyntaxException("Incorrect argument for command");
                }
                Parse<S> result = parse(child, reader, source, next);
                if (result.node != null) return result;
                if (failure == null) failure = result;
            } catch (CommandSyntaxException e) {
                if (failure == null) failure = new Parse<>(null, arguments, e.getMessage());
            }
        }
        reader.setCursor(start);
        return failure != null ? failure : new Parse<>(null, arguments, node == root ? "Unknown or incomplete command" : "Incorrect argument for command");
    }
}
